package com.ralrara.sdk.vo;

/** Told each time the gift list has grown (Fire_GiftPackage adds a gift once its icon is loaded). */
public interface LoadGiftCallback {
	void callback();
}
