package standin;

import android.webkit.JavascriptInterface;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a WebView's script engine, which Robolectric's WebView lacks: loads a stand-in
 * page and makes, in order, the page bridge calls its script makes ({@code name.Method(args)}, each
 * argument true, false or a '...' string), on the bridge's @JavascriptInterface methods only.
 */
public class PageScript {
	public static void run(String url, String name, Object bridge) throws Exception {
		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher call = Pattern.compile(Pattern.quote(name) + "\\.(\\w+)\\(([^)]*)\\)").matcher(page);
		while (call.find()) {
			String[] args = call.group(2).isEmpty() ? new String[0] : call.group(2).split(",");
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				String arg = args[i].trim();
				values[i] = arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : (Object) Boolean.valueOf(arg);
			}
			for (Method method : bridge.getClass().getMethods()) {
				if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.length
						&& method.isAnnotationPresent(JavascriptInterface.class)) {
					method.setAccessible(true);
					method.invoke(bridge, values);
				}
			}
		}
	}
}
