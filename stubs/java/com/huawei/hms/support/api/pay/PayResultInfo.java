/* Stand-in for the Huawei HMS pay result: the code reads nothing from it but its presence. */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
