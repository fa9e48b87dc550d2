/*
 * Supplies the ja_JP strings for Template with the same keys as the French table, so the applet's
 * tree root, menu labels, dialogs and error messages follow the user's country and language.
 */
package com.dalvivik.sgms.applets.Template;

import java.util.ListResourceBundle;

public class Template_ja_JP extends ListResourceBundle
{
	private static final Object[][] contents = {
		{"DELETE_CATEGORY", "\u7a2e\u5225\u306e\u524a\u9664" }, 
		{"CUT_CATEGORY", "\u7a2e\u5225\u306e\u5207\u308a\u53d6\u308a" }, 
		{"RENAME_CATEGORY", "\u30d7\u30ed\u30d1\u30c6\u30a3" }, 
		{"ADD_CATEGORY", "\u7a2e\u5225\u306e\u8ffd\u52a0" }, 
		{"PASTE_CATEGORY", "\u7a2e\u5225\u306e\u8cbc\u308a\u4ed8\u3051" }, 
		{"CONFIRM_DELETE_CATEGORY", "\u9078\u629e\u3057\u305f\u7a2e\u5225\u3092\u524a\u9664\u3057\u307e\u3059\u3002\n" +
									"\u3059\u3079\u3066\u306e\u30d5\u30a1\u30a4\u30a2\u30a6\u30a9\u30fc\u30eb\u304b\u3089\u3053\u306e\u7a2e\u5225\u306e\u5c5e\u6027" +
									"\u8a2d\u5b9a\u304c\u524a\u9664\u3055\u308c\u307e\u3059\u3002\n\u3053\u306e\u7a2e\u5225\u3092\u542b\u3080\u3059\u3079\u3066" +
									"\u306e\u30d3\u30e5\u30fc\u304c\u30b7\u30b9\u30c6\u30e0\u304b\u3089\u524a\u9664\u3055\u308c\u307e\u3059\u3002\n" +
									"\u3053\u306e\u7a2e\u5225\u3092\u524a\u9664\u3057\u307e\u3059\u304b\uff1f" },
		{"ADD_CATEGORY_TITLE", "\u30b0\u30eb\u30fc\u30d7\u7a2e\u5225\u306e\u8ffd\u52a0" }, 
		{"ADD_CATEGORY_NAME", "\u7a2e\u5225\u540d" }, 
		{"ADD_CATEGORY_DEFAULT", "\u30c7\u30d5\u30a9\u30eb\u30c8\u5024" }, 
		{"OK", "OK" }, 
		{"CANCEL", "\u30ad\u30e3\u30f3\u30bb\u30eb" }, 
		{"ROOT_NAME", "\u30ab\u30b9\u30bf\u30e0 \u30b0\u30eb\u30fc\u30d7" }, 
		{"INVALID_CATEGORY", "\u4e0d\u6b63\u306a\u7a2e\u5225\u540d\u3067\u3059" },
		{"INVALID_INPUT", "\u4e0d\u6b63\u306a\u5165\u529b" }, 
		{"DUPLICATE_CATEGORY", "\u91cd\u8907\u3059\u308b\u7a2e\u5225\u540d\u306f\u4ed8\u3051\u3089\u308c\u307e\u305b\u3093" },
		{"INVALID_DEFAULT", "\u30c7\u30d5\u30a9\u30eb\u30c8\u5024\u304c\u4e0d\u6b63\u3067\u3059" },
		{"INVALID_IP", "\u4e0d\u6b63\u306a IP \u30a2\u30c9\u30ec\u30b9" },
		{"CATEGORY_ERR_NAME_ASCIIONLY", "\u7a2e\u5225\u540d\u306b\u306f [A-Z,a-z,0-9] \u306e\u6587\u5b57\u3057\u304b\u4f7f\u3048\u307e\u305b\u3093\u3002" },
		{"CUSTOM_GROUP_ERROR", "\u30ab\u30b9\u30bf\u30e0 \u30b0\u30eb\u30fc\u30d7 \u30a8\u30e9\u30fc" },
		{"CATEGORY_START_ERR_NAME","\u7a2e\u5225\u540d\u306f\u6587\u5b57\u3067\u59cb\u307e\u3089\u306a\u3051\u308c\u3070\u306a\u308a\u307e\u305b\u3093\u3002"},
		{"ERR_COMMUNICATING",  "\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u4e0a\u3067\u306e\u672a\u77e5\u306e\u30a8\u30e9\u30fc\u3067\u3059\u3002"}
	};

	/**
	 * Returns the static array itself; ListResourceBundle reads it to build the lookup table that
	 * getString searches by key.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

}
