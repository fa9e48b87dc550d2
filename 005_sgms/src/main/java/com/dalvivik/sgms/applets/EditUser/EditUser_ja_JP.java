/*
 * Supplies the Japanese (ja_JP) strings for the EditUser applet as a ListResourceBundle, which is
 * a static table of key/value pairs that the base class turns into lookups by key.
 * ResourceBundle.getBundle picks this class by the locale suffix on its name. After that,
 * getString or getObject resolves a key by calling getContents once and indexing the pairs. The
 * labels, menu items, tab titles, confirmations and error texts come back exactly as written, with
 * their embedded \n line breaks, leading or trailing spaces and full-width spaces. Keys are
 * case-sensitive.
 */
package com.dalvivik.sgms.applets.EditUser;

import java.util.ListResourceBundle;

/**
 * Each row of contents is a two-element array holding a String key and then its value.
 * ListResourceBundle reads the rows in array order into a map, so when a key appears more than
 * once, as RENAME, VIEWS, DEFAULT_VIEW and PASSWORDS_DONT_MATCH do, the last row wins. For
 * example, RENAME yields 名前の変更 without the trailing space of its first entry. If a key is absent
 * from the table, lookup falls back to any parent bundle and otherwise throws
 * MissingResourceException. A null key or value in any row makes the first lookup throw
 * NullPointerException.
 */
public class EditUser_ja_JP extends ListResourceBundle
{
	/**
	 * Override getContents and provide an array, where each item in the array is a pair of objects:
	 * 		-the first element of each pair is the key, which must be a String
	 * 		-the second element of each pair is the value, which can be an object of any type.
	**/
    static private final Object[][] contents = {

		{ "TITLE_GENERAL",									"一般"},
		{ "TITLE_SCREEN",									"画面許可"},
		{ "TITLE_UNIT",										"装置許可"},
		{ "TITLE_CONTROLS",									"J Action Permissions"},
		{ "USER_ID",										"ユーザ ID　"},
		{ "DATE_CREATED",									"作成日時　"},
		{ "NAME",											"名前　"},
		{ "FULLNAME",										" （名, ミドル, 姓）"},
		{ "PHONE",											"電話　"},
		{ "FAX",											"J Fax　"},
		{ "EMAIL1",											"J EMail1　"},
		{ "EMAIL2",											"J EMail2　"},
		{ "PAGER",											"ポケットベル　"},
		{ "COMMENTS",										"コメント　"},
		{ "LAST_LOGIN",										"最終ログイン　"},
		{ "IS_SUPER_ADMIN",									"J SuperAdmin"},
		{ "USER_TYPE",										"ユーザ タイプ　"},
		{ "ALWAYS",											"J Always"},
		{ "SCHEDULES",										"J ---Schedules---"},
		{ "SCHEDULEGROUPS",									"J ---Schedule groups---"},
		{ "USER_LOCKOUT",									"J User locked out."},
		{ "WARN_NAME",										"J Name"},
		{ "WARN_PHONE",										"J Phone"},
		{ "WARN_EMAIL",										"J EMail"},
		{ "NONE",											"なし"},
		{ "VIEW_ONLY",										"表示のみ"},
		{ "VIEW_UPDATE",									"J View & Update"},
		{ "VIEW_UPDATE_UNIT_LEVEL",							"J View & Update At Unit Level Only"},
		{ "RESTORE_DEFAULT",								"デフォルトに戻す"},
		{ "POLICIES_PANEL",									"ポリシー パネル画面"},
		{ "CONSOLE_PANEL",									"コンソール パネル画面"},
		{ "REPORTS_PANEL",									"レポート パネル画面"},
		{ "MONITOR_PANEL",									"モニタ パネル画面"},
		{ "ALL_SONICWALLS",									"すべての DalviVik"},
		{ "ADD",											"追加"},
		{ "SONICWALLS",										"DalviVik"},
		{ "REMOVE",											"削除"},
		{ "READ_ONLY",										"読み取り専用"},
		{ "UPDATE",											"更新"},
		{ "RESET",											"リセット"},
		{ "ALL_USERS",										"すべてのユーザ"},
		{ "ALL_DOMAINS",									"All Domains"},
		{ "ALL_SCREENS",									"すべての画面"},
		{ "PERMISSIONS",									" J Permissions "},
		{ "ADD_USERTYPE",									"ユーザ タイプの追加 "},
		{ "FIND",											"検索"},
		{ "FIND_NEXT",										"J Find Next"},
		{ "FIND_PREVIOUS",									"J Find Previous"},
		{ "USER_NODE",										"J <User>"},
		{ "USER_TYPE_NODE",									"J <User Type>"},
		{ "COLLAPSE",										"J Collapse"},
		{ "COLLAPSE_ALL",									"J Collapse All"},
		{ "EXPAND",											"J Expand"},
		{ "EXPAND_ALL",										"J Expand All"},
		{ "ADD_USER",										"ユーザの追加 "},
		{ "DUPLICATE_USER",									"ユーザの複製"},
		{ "PASTE_USER",										"ユーザの貼り付け"},
		{ "RENAME",											"名前の変更 "},
		{ "DELETE",											"削除"},
		{ "CUT_USER",										"ユーザの切り取り"},
		{ "MOVE_USER",										"J Move User"},
		{ "SET_AS_DEFAULT_ADMIN",							"J Set as default admin"},
		{ "SET_AS_DEFAULT_ADMIN_MSG1",						"J You are about to transfer default admin privileges to user: "},
		{ "SET_AS_DEFAULT_ADMIN_MSG2",						"J \n\nNote: This action will transfer privileges to the selected user,\nmaking the user the default admin for this domain.\n\nAre you sure you want to continue?"},
		{ "AUTH_SERVER",									"Auth Server:"},
		{ "ADD_UNIT",										"装置の追加"},
		{ "FIX_UNIT",										"装置の編集"},
		{ "DELETE_UNIT",									"装置の削除"},
		{ "RENAME_UNIT",									"装置の名前の変更"},
		{ "LOGINTO_UNIT",									"装置にログイン"},
		{ "PROPERTIES",										"プロパティの編集"},
		{ "REASSIGN_AGENTS",								"エージェントの再割り当て"},
		{ "ADM_VIEW",										"ビューの管理"},
		{ "CHANGE_VIEW",									"ビューの変更"},
		{ "UNITS",											" 装置 "},
		{ "VIEWS",											" ビュー "},
		{ "OTHERS",											"J Others"},
		{ "CHANGE_CLI",										"JEnable CLI"},
		{ "CHANGE_ALL_TAB",									"JEnable SonicToday "},
		{ "SHOW_SWITCH_LINK",								"Show 'Switch' link"},
		{ "USE_WEB_SRVCS",									"J Use Web Services"},
		{ "ERROR",											"エラー"},
		{ "WARNING",										"警告"},
		{ "INFO_UPDATED",									"ユーザ タイプ情報が正常に更新されました。"},
		{ "ERROR_UPDATING_INFO",							"ユーザ タイプ情報の更新でエラーが発生しました。"},
		{ "USER_INFO_UPDATED",								"ユーザ情報が正常に更新されました。"},
		{ "ERROR_UPDATING_USER",							"ユーザ情報の更新でエラーが発生しました。"},
		{ "PERMISSION_SUCCESS",								"権限が正常に変更されました。"},
		{ "PERMISSION_FAILURE",								"ユーザの権限が更新できません。"},
		{ "PERMISSION_ERROR",								"ユーザの権限を更新中にエラーが発生しました。"},
		{ "PASSWORD_EXISTS",								"J Cannot repeat any of the last four passwords."},
		{ "DEFAULT_VIEW",									"デフォルト ビュー　"},
		{ "IDLE_TIMEOUT",									"無動作タイムアウト　"},
		{ "IDLE_TIMEOUT_NEVERTIMEOUT",						"J never times out"},
		{ "MINUTES",										"分"},
		{ "NEW_PASSWORD",									"新しいパスワード　"},
		{ "CONFIRM_PASSWORD",								"パスワードの確認　"},
		{ "ACCOUNT_DISABLED",								"アカウントは無効です"},
		{ "CHANGE_PASSWORD",								"J Change Password"},
		{ "ACTIVE_TILL",									"J Active Until:"},
		{ "TEMP_USER",										"J Always Active"},
		{ "INACTIVE_DELETE",								"J Delete Inactive"},
		{ "USER_SCHEDULE",									"J Schedule:"},
		{ "INHERIT_GROUP",									"グループより権限を引き継ぐ"},
		{ "DEFAULT_VIEW",									"デフォルト ビュー　"},
		{ "NO_PRIVILEGES",									"この操作を実行する権限がありません。"},
		{ "PASSWORDS_DONT_MATCH",							"パスワードが一致しません。 このアカウントのパスワードは変更されません。"},
		{ "ABT_TO_MOVE",									"You are about to move user "},
		{ "TO_AS",											" to Auth Server "},
		{ "PROVIDE_VALID_PWD",								".\nMoving an existing user from Remote to Local Auth Server requires additional fields to be filled out.\n\nIn order to continue, please provide a valid password for the user."},
		{ "INVALID_PASSWORD",								"Invalid password specified.\n\nPassword should be created based on the following rules: "},
		{ "VALID_PWD_RULE_FOR_PCI",							"\n    - At least 7 characters in length."},
		{ "VALID_PWD_RULES",								"\n    - A maximum length of 15 characters is allowed. \n    - May contain alphanumeric characters. \n    - May contain special characters. \n\nPlease specify a password that meets the requirements."},
		{ "CANNOT_DISABLE",									"このアカウントは無効にできません。"},
		{ "INVALID_EMAIL",									"無効な E-mail アドレスです。"},
		{ "PROMPT_EMAIL",									"有効な E-mail アドレスを入力してください。"},
		{ "WARNING_PERMISSION_RESET",						"J This action will reset all the Screen, Unit and Action (Unit/Views/CLI)\npermissions for the user with that of the usertype.\nDo you want to continue?"},
		{ "INHERIT_PERMISSIONS",							"権限の引き継ぎ"},
		{ "WARNING_DEFAULT_RESET",							"J The changes from this level would be applied to all Users within this UserType.\nDo you want to continue?"},
		{ "UPDATE_SETTINGS",								"ユーザ グループ設定の更新"},
		{ "WARNING_LENGTH_1",								" は "},
		{ "WARNING_LENGTH_2",								" 文字以下でなければなりません。"},
		{ "INVALID_INPUT",									"不正な入力"},
		{ "PASSWORD_MISSING",								"パスワードが入力されていません。 パスワードを入力してください。"},
		{ "PASSWORDS_DONT_MATCH",							"パスワードが一致しません。 パスワードを確認してください。"},
		{ "SONICWALLS_FOR",									"DalviVik"},
		{ "SELECT_USER",									"ユーザーかユーザータイプを選びなさい"},
		{ "VIEWS",											"ビュー　"},
		{ "ERR_USER_NAME_EMPTY",							"ユーザ名を入力してください。"},
		{ "ERR_USER_NAME_LENGTH",							"ユーザ名は 24 文字以下でなければなりません。"},
		{ "ERR_USER_NAME_QUOTES",							"引用符はユーザ タイプ内で使用できません。"},
		{ "ERR_USER_NAME_INVALID",							"ユーザ名には英数字しか使用できません。"},
		{ "ERR_ADMIN_TYPE_INVALID",							"The user admin must only be added under Administrators group."},
		{ "RENAME_TO",										"変更後　 "},
		{ "RENAME",											"名前の変更"},
		{ "DELETE_CONFIRM",									"削除してよろしいですか "},
		{ "DELETE_USER",									"ユーザの削除"},
		{ "INFO",											"情報"},
		{ "CONFIRM_GENERAL_INFO",							"一般タブの変更を保存しますか？"},
		{ "CONFIRM_SCREEN_PERMISSIONS",						"画面の権限タブの変更を保存しますか？"},
		{ "CONFIRM_SAVE_UNITS",								"装置の権限タブの変更を保存しますか？"},
		{ "CONFIRM_SAVE_CONTROLS",							"J Do you want to save changes to the Action Permissions tab?"},
		{ "ERR_UNIT_PERMISSIONS",							"あなたのユーザ タイプ レベルでは装置権限を変更できません。"},
		{ "ADMIN_PERMISSIONS_MSG",							"J Default Admin User of the domain has full Permissions"},
		{ "ADMIN_USERTYPE_PERMISSIONS_MSG",					"管理者ユーザ タイプ内のすべてのユーザは完全な装置権限があります。"},
		{ "WARNING_UNIT_PERMISSIONS",						"あなたのユーザ タイプ レベルでは装置権限を変更できません。"},
		{ "CONFIRM_ADD_NODE",								"ノードを追加しますか "},
		{ "TITLE_ADD_NODE",									"ノードの追加"},
		{ "CONFIRM_REMOVE_NODE",							"ノードを削除しますか "},
		{ "TITLE_REMOVE_NODE",								"ノードの削除"},
		{ "UPDATE_SUCCESS_MSG",								"変更は正常に更新されました。"},
		{ "CopyPasteMessage",								"JRE の java.policy ファイル （通常は、JRE をインストールしたディレクトリの lib\\security フォルダに格納されています） を編集し、以下の行をファイルの最後 （'};' の前） に追加し、ブラウザを再起動する必要があります。\n\npermission java.awt.AWTPermission \"accessClipboard\", \"write\";\n"},
		{ "WARNING_SNAPSHOT_UPDATE",						"myDalviVik.com の機密情報がユーザに公開されます。"},
		{ "RETAIN_PERMISSIONS",								" J Retain permissions defined currently for the user"},
		{ "INHERIT_NEW_USER_TYPE_PERMISSIONS",				"J  Inherit permissions defined from the new user type"},
		{ "STILL_WANT_TO_CONTINUE",							"J Do you still want to continue?"},
		{ "DO_NOT_CONTAIN_VALUE",							"J The following fields do not contain a value:"},
		{ "CONFIRM_EMAILID_UPDATE",							"J Administrator's email address has changed. \nDo you want to update the destination address for the existing \nServices Subscription Report with this new address?"},
		{ "SU_MODIFY_WARN",									"J You are about to modify the settings for a Super Admin user.\nMaking changes to this account inaccurately could cause any access issues for this user.\n\nDo you want to continue?"}
    };

	/**
	 * Returns the array of key-value associations
	**/
    @Override
	public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy. ListResourceBundle calls this lazily
        // on the first key lookup and builds its own map from the rows once. It then answers every
        // later lookup and getKeys call from that map, so this array is not read again for the
        // same bundle instance.
        return contents;
    } // end of getContents
}
