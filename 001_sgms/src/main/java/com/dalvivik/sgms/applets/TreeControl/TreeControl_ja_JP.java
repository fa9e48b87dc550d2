/*
 * Supplies the Japanese display strings for the tree control as a ListResourceBundle.
 * ResourceBundle lookup for this bundle's base name and a ja_JP locale loads this class, calls
 * getContents once, and copies the key/value pairs into a map that later getString calls read.
 * Many values are fragments that callers join with runtime text: some end with an opening quote or
 * a newline, and some, such as PROP_BLANK_VALUE, start with a space so they can follow a field
 * name. The two SUMMARIZE_INSTRUCTIONS entries carry a {0} placeholder that a MessageFormat-style
 * call must fill with an hour count.
 */
package com.dalvivik.sgms.applets.TreeControl;

import java.util.ListResourceBundle;

/**
 * All values are Strings, so getString works for every key, and getObject returns the same String.
 * When the table is turned into a map, a repeated key such as MENU_FIND, MENU_FINDNEXT,
 * MENU_FINDPREV, ADDUNIT_PROPERTIES, ADDUNIT_IMPORT or FIND_NO_DATA_FOUND lets its later row
 * replace the earlier one. Those repeats hold identical text, so lookups give the same result
 * either way. The row keyed with Integer.toString(-227) has the String key "-227", and callers
 * must look it up with that String, not with an int. A key absent here goes on to the parent
 * bundles, and getString throws MissingResourceException if none of them has it.
 */
public class TreeControl_ja_JP extends ListResourceBundle {
 // Key/value pairs of the resources that this bundle contains.
 private static final Object[][] contents = new Object[][] {
  { "APPLIANCE_NAME",            "装置 （単体）" }, // Appliance (singular)
  { "APPLIANCE_NAME_PLURAL",     "装置 （複数）" }, // Appliance (plural)
  { "APPLIANCE_DESC",            "装置の説明" },  // Appliance Description
  { "DALVIVIK_NAME",            "UTM" }, // DalviVik Appliance
  { "DALVIVIK_NAME_PLURAL",     "UTMs" }, // DalviVik Appliances
  { "DALVIVIK_DESC",            "UTM Appliances" }, // DalviVik Appliance Description
  { "SSLVPN_NAME",               "SSL-VPN" }, // SSL-VPN Appliance
  { "SSLVPN_NAME_PLURAL",        "SSL-VPN" }, // SSL-VPN Appliances
  { "SSLVPN_DESC",               "SSL-VPN 装置" }, // SSL-VPN Appliance Description
  { "CDP_NAME",                  "CDP" }, // CDP Appliance
  { "CDP_NAME_PLURAL",           "CDP" }, // CDP Appliances
  { "CDP_DESC",                  "CDP 装置" }, // CDP Appliance Description
  { "ESV_NAME",                  "Aventail SSL-VPN" }, // Aventail SSL-VPN Appliance
  { "ESV_NAME_PLURAL",           "Aventail SSL-VPN" }, // Aventail SSL-VPN Appliances
  { "ESV_DESC",                  "Aventail SSL-VPN 装置" }, // Aventail SSL-VPN Appliance Description
  { "ESA_NAME",                  "ES" }, // ES Appliance
  { "ESA_NAME_PLURAL",           "ESs" }, // ES Appliances
  { "ESA_DESC",                  "Email Security Products" }, // ES Appliance Description

  { "MENU_PROPERTIES", "プロパティの編集 ..." },
  { "MENU_EDIT_VIEW", "ビューの管理 ..." },
  { "MENU_CHANGE_VIEW", "ビューの変更 ..." },
  { "MENU_DELETE", "削除" },
  { "MENU_DELETE_TITLE", "装置の削除" }, 
  { "MENU_RENAME", "装置名変更 ..." },
  { "MENU_FIND", "検索 ..." },
  { "MENU_FINDNEXT", "次を検索" },
  { "MENU_FINDPREV", "前を検索" },
  { "MENU_REFRESH", "再表示" },
  { "MENU_EXPAND", "展開" },
  { "MENU_COLLAPSE", "折りたたみ" },
  { "MENU_NODE_EXPAND_ALL", "展開" },
  { "MENU_NODE_COLLAPSE_ALL", "折りたたみ" },
  { "MENU_EXPAND_ALL", "すべて展開" },
  { "MENU_COLLAPSE_ALL", "すべて折りたたみ" },
  { "MENU_ADD_UNIT", "装置の追加 ..." },
  { "MENU_FIX_UNIT", "装置の編集 ..." },
  { "NO_DEFAULT_VIEW", "デフォルトの表示がありません" },
  { "MENU_REASSIGN_SCHEDULERS", "エージェントの再割り当て" },
  { "IMPORT", "インポート" },
  { "DALVIVIK_TAB_NAME", "DalviVik" },   
  { "SUPPORT3VPN_TAB_NAME", "Ravlin" },   
  { "MENU_IMPORT_XML", "XML のインポート ..." },
  { "MENU_FIND", "検索 ..." },
  { "MENU_FINDNEXT", "次を検索" },
  { "MENU_FINDPREV", "前を検索" },
  { "MENU_LOGINTO_UNIT", "装置にログイン" },
  { "MENU_LOGIN_USING_HTTP", "HTTP を使用" },
  { "MENU_LOGIN_USING_HTTPS", "HTTPS を使用" },
  { "MENU_ADDTOMON", "Net Monitor に追加 ..." },

  { "APPLIANCE_MORE_TABS",                    "J More tabs..." },
  { "APPLIANCE_UNITSFOUND_NONE",              "装置が見つかりません。" },
  { "APPLIANCE_UNITS_DOWN",                   "停止している装置　 " },
  { "APPLIANCE_UNITS_UNACQUIRED",             "既得の装置　 " },
  { "APPLIANCE_UNITS_TASKS_PENDING",          "未完了のタスクのある装置　 " },
  { "APPLIANCE_UNITS_FAILEDOVER",             "J Units currently failed over: " },
  { "APPLIANCE_UNITS_ON_DIAL_UP",             "\tJ On Dialup: " },
  { "APPLIANCE_UNITS_ON_WIRELESS",            "\tJ On Wireless: " },
  { "APPLIANCE_UNITS_ON_ETHERNET",            "\tJ on Ethernet: " },
  { "APPLIANCE_UNITS_HFSTATUS",               "Units currently on HF: " },
  { "APPLIANCE_UNITS_ON_PRIMARY",             "\tOn Primary: " },
  { "APPLIANCE_UNITS_ON_BACKUP",              "\tOn Backup: " },
  { "APPLIANCE_UNITS_ON_REMOTE",              "Units added to Remote Instances: " },

  { "OK",                               "J OK" },
  { "CANCEL",                           "キャンセル" },
  { "ERROR",                            "エラー" },    
  { "RESET",                            "リセット" },  
  { "CLOSE",                            "閉じる" },
  { "WARNING",                          "警告" },
 
  { "TREE_MODIFY_UNIT",                 "装置の編集" },
  { "TREE_ADD_UNIT",                    "装置の追加" },

  { "TREE_DALVIVIK_IP",                "DalviVik IP アドレス　" },
  { "TREE_WAN_IP",                      "WAN IP （動的の場合空白）　" },
  { "TREE_LAN_IP",                      "LAN IP　" },

  { "TREE_ERR_ADDING",                  "SGMS データベースへの装置の追加エラーです。" },
  { "TREE_PRIVILEGES_ADDED",            "装置の権限を正常に追加しました。" },
  { "TREE_PRIVILEGES_FAILED",           "J Error adding Unit Privileges." },
  { "TREE_CONFIRM_DELETE",              "警告！　次の装置を削除しますか？－\"" },
  { "TREE_CONFIRM_DELETE_2",            "以下も実行しますか？ － " },
  { "TREE_CONFIRM_DELETE_2_GRP",        "以下も実行しますか？（配下のファイアウォールに適用可能な場合） － " },
  { "TREE_WARNING_DELETE",              "警告！　ノードを削除します。－\"" },
  { "TREE_WARNING_DELETE_2",            "\" とその配下のファイアウォールを削除します。\nノードを削除しますか？－\"" },
  { "TREE_SAS_NOT_REMOVED",             "この装置上の SA は削除されません。この装置と通信するための SA を削除するタスクを作成しますか？" },
  { "TREE_SAS_NOT_REMOVED_2",           "このグループ内の装置上の SA は削除されません。このグループ内のすべての装置と通信するための SA を削除するタスクを作成しますか？" },
  { "TREE_DELETE_SAS",                  "通信するための SA の削除" },
  { "TREE_DELETE_MT",                   "Net Monitor からの削除" },
  { "TREE_DELETE_REPORTING_DATA",       "J Delete reporting data" },
  { "TREE_ERR_DELETING",                "SGMS データベースからのノード削除のエラーです。" },
  { "TREE_NO_NODES",                    "検索条件に一致するノードが見つかりません。" },
  { "TREE_RENAME_UNIT",                 "装置名の変更" },
  { "TREE_NAME_BLANK",                  "装置名は空白にはできません。装置名を入力してください。" },
  { "TREE_NAME_LENGTH",                 "装置名は 64 文字以下でなければなりません。" },
  { "TREE_NAME_INVALID_UNIT_NAME",      "装置名に不正な文字 [<,\\] が含まれています。" },
  { "TREE_NAME_QUOTES",                 "J Unit Name cannot contain the following characters:\n     ', \", :, %, #, ?, | \nPlease specify a valid name." },
  { "TREE_NAME_ASCIIONLY",              "装置名に非アスキー文字を含めることはできません。" },
  { "TREE_CONFIRM_RENAME",              "この装置の名前を変更しますか？" },
  { "TREE_ERR_RENAME",                  "SGMS データベース内の装置名の変更エラーです。" },
  { "TREE_FILE_UNREADABLE",             "選択したファイルを読み取れません。\nファイルのプロパティを確認して再度実行してください。" },
  { "TREE_CONFIRM_ADD",                 "装置を選択したファイルから追加しますか？－\n\"" },
  { "TREE_ERR_ADD_XML",                 "指定した xml ファイルからの装置の追加エラーです。－\n" },
  { Integer.toString(-227),             "Not enough memory for file upload. Please upload a file of smaller size." }, 
  { "TREE_UNITS_ADDED",                 "装置は正常に追加されました。" },
  { "TREE_SCHED_REASSIGN",              "スケジューラは正常に再割り当てされました。" },
  { "TREE_ERR_RE_ASSIGN",               "スケジューラの再設定中にエラーが発生しました。" }, 

  { "TREE_ADD_SUMMARIZE_INSTRUCTIONS",    "装置は正常に追加されました。 レポートを参照するには、装置からの Syslog データが集計されている必要があります。\n初回データの集計は ViewPoint のインストールから {0} 時間後です。 Syslog データが収集されている\n途中の場合、ViewPoint でスケジュールされたデータ集計が発生するのを待つ必要があります。 または\n「Console Panel＞ Reports＞ Summarizer」 の 「いますぐ集計」 ボタンを選択して、この処理を早めることもできます。\nSyslog データの蓄積と集計の詳細については、DalviVik ViewPoint ユーザーズ ガイドを参照するか、\nDalviVik ViewPoint オンライン ヘルプを参照してください。" },
  { "TREE_MODIFY_SUMMARIZE_INSTRUCTIONS", "装置は正常に編集されました。 レポートを参照するには、装置からの Syslog データが集計されている必要があります。\n初回データの集計は ViewPoint のインストールから {0} 時間後です。 Syslog データが収集されている\n途中の場合、ViewPoint でスケジュールされたデータ集計が発生するのを待つ必要があります。 または\n「Console Panel＞ Reports＞ Summarizer」 の 「いますぐ集計」 ボタンを選択して、この処理を早めることもできます。\nSyslog データの蓄積と集計の詳細については、DalviVik ViewPoint ユーザーズ ガイドを参照するか、\nDalviVik ViewPoint オンライン ヘルプを参照してください。" },

  { "TREE_UTC_FAIL", "ログ メッセージが UTC 形式ではありません。\nファイアウォールのタイムスタンプ形式を UTC に変更してください。 UTC 形式を使用しない場合、生成されたレポートに正しくない時間が表示されます。" },
  { "TREE_DISABLE_VP_SETTINGS_UTC_FAIL", "「ViewPoint の設定を有効にする」 オプションを 「ログ ＞ ViewPoint」 ページで選択してください。\nこの設定は、以下を変更します。\n\t1. UTC で Syslog を送信\n\t2. 「Syslog イベント冗長フィルタ （秒）」 を 「0」 に設定\n\t3. 「Syslog 形式」 を 「既定」 に設定" },

  { "ADDUNIT_OK", "J OK" },
  { "ADDUNIT_CANCEL", "キャンセル" },
  { "ADDUNIT_ADD_UNIT",                 "装置の追加" },
  { "ADDUNIT_FIX_UNIT",                 "装置の編集" },

  { "ADDUNIT_DALVIVIK_NAME",           "装置名　" },
  { "ADDUNIT_DALVIVIK_DOMAIN",         "J Domain" },
  { "ADDUNIT_DALVIVIK_FVERSION",       "J Firmware Version???" },
  { "ADDUNIT_DALVIVIK_LOGIN_ADDRESS",  "J Managed Address" },
  { "ADDUNIT_DALVIVIK_LOGIN_AUTO",     "J Determine automatically" },
  { "ADDUNIT_DALVIVIK_LOGIN_MANUAL",   "J Specify manually: " }, // Ends in a space
  { "ADDUNIT_DALVIVIK_LOGIN_NAME",     "ログイン名　" },
  { "ADDUNIT_DALVIVIK_PASSWORD",       "パスワード　" },
  { "ADDUNIT_DALVIVIK_IP",             "IP アドレス　" },
  { "ADDUNIT_DALVIVIK_HTTPS_PORT",     "HTTPS ポート　" },

  { "ADDUNIT_SERIAL_NUMBER", "シリアル番号　" },
  { "ADDUNIT_ISAPPLIANCE", " J appliance" }, // Begins with a space
  { "ADDUNIT_ISAPPLIANCE_ESV", "J Aventail SSL-VPN appliance" },
  { "ADDUNIT_ENABLE_HTTPS_MGMT",        "HTTPS 管理の有効" },
  { "ADDUNIT_MSSP_VERIFY",              "Is this MSSP Unit" },
  { "ADDUNIT_EXISTING_TUNNEL",          "既存のトンネルまたは LAN を使用" },
  { "ADDUNIT_VPN",                      "管理 VPN トンネルを使用" },
  { "ADDUNIT_HTTPS",                    "HTTPSを使用" },
  { "ADDUNIT_INSECURE_LOGIN",           "安全でないログイン（HTTP）を使用" },   
  { "ADDUNIT_SECURE_LOGIN",             "安全なログイン（HTTPS）を使用" },   
  { "ADDUNIT_DALVIVIK_OFFSITE_BKP_LOC_TITLE",         "J Offsite Backup Location" },
  { "ADDUNIT_DALVIVIK_OFFSITE_BKP_LOC",         "J Select an offsite backup location" },

  { "ADDUNIT_RAVLIN_NAME",              "Ravlin 名　" },
  { "ADDUNIT_RAVLIN_PWD",               "Ravlin パスワード　" },
  { "ADDUNIT_SNMP_READ_STR",            "SNMP Read 文字列　" },
  { "ADDUNIT_SNMP_WRITE_STR",           "SNMP Write 文字列　" },
  { "ADDUNIT_LAN_IP_DYNAMIC",           "LAN IP （動的の場合空白）　" },
  { "ADDUNIT_IP_ADDRESS_DYNAMIC",       "WAN IP （動的の場合空白）　" },
  { "ADDUNIT_IP_ADDRESS",               "IP アドレス　" },
  { "ADDUNIT_DALVIVIK_HTTP_PORT",      "HTTP ポート　" },
  { "ADDUNIT_LAN_MAC",                  "LAN MAC／シリアル番号" },

  { "ADDUNIT_SA_ENCRYPTION_KEY",        "SA 暗号化鍵　" },
  { "ADDUNIT_SA_AUTH_KEY",              "SA 認証鍵　" },
  { "ADDUNIT_ANTI_VIRUS_PWD",           "アンチウィルス パスワード　" },
  { "ADDUNIT_AGENT_IP",                 "エージェント IP アドレス　" },
  { "ADDUNIT_STANDBY_IP",               "待機エージェント IP　" },
  { "ADDUNIT_ESTABLISH_MGMT_VPN",       "管理用 VPN トンネルの確立" },
  { "ADDUNIT_ESTABLISH_VPN_STANDBY",    "待機エージェント上の VPN の確立" },
  { "ADDUNIT_MANAGE_ON_LAN",            "LAN IP 上での管理 （HTTPS）" },
  { "ADDUNIT_PROPERTIES",               "プロパティ" },
  { "ADDUNIT_IMPORT",                   "インポート" },
  { "ADDUNIT_ADDTO_MT",                 "この装置を Net Monitor に追加" },

  { "ADDUNIT_ERROR",                    "エラー" },
  { "ADDUNIT_ERR_BLANK_NAME",           "装置名前は空白にはできません。名前を入力してください。" },
  { "ADDUNIT_ERR_NAME_LENGTH",          "装置名前は 64 文字以下でなければなりません。" },
  { "ADDUNIT_ERR_NAME_QUOTES",          "J Unit Name cannot contain the following characters:\n     ', \", :, %, #, ?, | \nPlease specify a valid name." },
  { "ADDUNIT_ERR_NAME_ASCIIONLY",       "装置名は非アスキー文字を含めません。" },
  { "ADDUNIT_ERR_IP_FORMAT",            "J Invalid IP Address.\nPlease specify a valid entry." },
  { "ADDUNIT_ERR_MISSING_NAME",         "ログイン名を入力してください。" },
  { "ADDUNIT_ERR_LOGIN_QUOTES",         "ログイン名はシングル クォートとダブル クォートを含めません。" },
  { "ADDUNIT_ERR_LOGIN_ASCIIONLY",      "ログイン名は非アスキー文字を含めません。" },
  { "ADDUNIT_ERR_PORT_BLANK",           "ポート番号は空白にはできません。ポート番号を入力してください。" },
  { "ADDUNIT_ERR_PORT_FORMAT",          "ポート番号は数字だけで指定してください。" },
  { "ADDUNIT_ERR_PWD_BLANK",            "パスワードは空白にはできません。パスワードを入力してください。"},
  { "ADDUNIT_ERR_SNMP_WRITE",           "SNMP Write 文字列が不正です" },
  { "ADDUNIT_ERR_SNMP_LENGTH",          "SNMP Write 文字列は 10 文字以下で指定してください。" }, 
  { "ADDUNIT_ERR_SERIAL_BLANK_1",       "" },
  { "ADDUNIT_ERR_SERIAL_BLANK_2",       " 桁のシリアル番号を入力してください。" },
  { "ADDUNIT_ERR_SERIAL_FORMAT",        "シリアル番号は 16 進数文字だけで指定してください。" },  
  { "ADDUNIT_ERR_ENCRYPT_KEY_BLANK",    "16 桁の暗号化鍵を入力してください。" }, 
  { "ADDUNIT_ERR_ENCRYPT_KEY_FORMAT",   "暗号化鍵は 16 進数文字だけで指定してください。" }, 
  { "ADDUNIT_ERR_AUTH_KEY_BLANK",       "32 桁の認証鍵を入力してください。" }, 
  { "ADDUNIT_ERR_AUTH_KEY_FORMAT",      "認証鍵は 16 進数文字だけで指定してください。" }, 
  { "ADDUNIT_ERR_SCHEDULER_IP_BLANK",   "スケジューラの IP アドレスを選択してください。" }, 
  { "ADDUNIT_ERR_SCHEDULER_IP_FORMAT",  "スケジューラの IP アドレスが不正です。" },
  { "ADDUNIT_ERR_STANDBY_IP_FORMAT",    "待機スケジューラの IP アドレスが不正です。" },
  { "ADDUNIT_ERR_SCHEDULER_IP_MATCH",   "スケジューラ IP と待機スケジューラ IP は同じにできません。" },

  { "CopyPasteMessage",                  "JRE の java.policy ファイル （通常は、JRE をインストールしたディレクトリの lib\\security フォルダに格納されています） を編集し、以下の行をファイルの最後 （'};' の前） に追加し、ブラウザを再起動する必要があります。\n\npermission java.awt.AWTPermission \"accessClipboard\", \"write\";\n" }, 
  { "ADDUNIT_INFO",                      "情報" },
  { "ADDUNIT_CONVERT_SYSLOG_DATA",       "古いシリアル番号で取得した syslog データを新しいシリアル番号に変換します" },
  { "ADDUNIT_PROPERTIES",                "プロパティ" },
  { "ADDUNIT_IMPORT",                    "インポート" },
  { "ADDUNIT_EDIT_JAVA_POLICY",          "java.policy ファイルをあなたの JRE のために編集する必要があります。\n（通常は、c:\\Program Files\\JavSoft\\JRE\\1.3\\lib\\security フォルダか、お使いのバージョンの該当フォルダにあります）\n次の行を追加してブラウザを再起動してください。\ngrant \n{ \npermission java.io.FilePermission \"<<ALL FILES>>\", \"read, write, delete, execute\";\npermission java.util.PropertyPermission \"user.home\", \"read, write\";\npermission java.lang.RuntimePermission \"modifyThread\";\n};\ngrant \n{ \npermission java.lang.RuntimePermission \"accessClassInPackage.sun.misc\";\n};" },
  { "ADDUNIT_WAN_IP_DYNAMIC",            "WAN IP （動的の場合空白）　" },

  { "SELGROUP_MISSING_PARAMS",          "検索条件が与えられていません。" },
  { "SELGROUP_NO_NODES_FOUND",          "検索条件に一致するノードが見つかりません。" },
  { "SELGROUP_FIND",                    "検索" },
  { "SELGROUP_FIND_NEXT",               "次のノードを検索しますか？"}, 

  { "ASSIGN_UNIT_TITLE",                "装置に権限を割り当てる" },
  { "ASSIGN_UNIT_RW_USERS",             "読み書きの権限を有するユーザ　" },  
  { "ASSIGN_UNIT_ADMIN_ACCESS",         "管理者はすべての装置へアクセスできます。" },  
  { "ALL_USERS",                        "J All Users" },
  { "ALL_DOMAINS",                      "J All Domains" },

  { "RENAME_UNIT_TITLE",                "装置名の変更" },
  { "RENAME_UNIT_RENAME_TO",            "変更後の名前" },  

  { "AFILE_WARNING",                    "警告" },
  { "AFILE_EXISTS_RO",                  "指定したファイルは読み取り専用ファイルとしてすでに存在するため、\n上書きできません。新しいファイルを指定してください。" },
  { "AFILE_EXISTS_CONFIRM",             "指定したファイルはすでに存在します。\nこのファイルに上書きしますか？" },
  { "AFILE_INVALID",                    "不正なパスです。\n指定したファイルは存在しません。" },

  { "CHVIEW_TITLE",                     "ビューの変更" },
  { "CHVIEW_VIEWS",                     "ビュー　" },

  { "DETAIL_DONT_ASK",                  "再度この質問を表示しない" },

  { "PROP_INVALID_INPUT",               "不正な入力" },
  { "PROP_BLANK_VALUE",                 " が空白です。値を入力してください。" },
  { "PROP_ASCIIONLY_VALUE",             " は非アスキー文字を含めません。\n有効な値を入力してください。" },
  { "PROP_GROUP_WARNING",               "このダイアログで指定された値にマッチするグループ\n中のすべてのファイアウォールが参照するカスタム \nプロパティが上書きされます。\n\n続けますか？" },

  { "REASSIGN_TITLE",                   "J Re-assign Agents" },
  { "REASSIGN_SCHEDULER_IP",            "スケジューラ IP アドレス　" },
  { "REASSIGN_STANDBY_IP",              "待機スケジューラ IP　" },
  { "REASSIGN_MGMT_MODE",               "管理ノード　" },
  { "REASSIGN_EXISTING_TUNNEL",         "既存のトンネルまたは LAN を使用" },
  { "REASSIGN_VPN",                     "別々の VPN トンネルを確立する" },
  { "REASSIGN_HTTPS",                   "HTTPS を使用" },
  { "REASSIGN_HTTP_PORT",               "HTTP ポート　" },
  { "REASSIGN_HTTPS_PORT",              "HTTPS ポート　" },
  { "REASSIGN_STANDBY_VPN",             "待機スケジューラ上で VPN を確立する" },
  { "REASSIGN_INVALID_IP",              "不正な待機スケジューラ IP" }, 
  { "REASSIGN_INVALID_STANDBY_IP",      "待機スケジューラ IP が不正です。" },
  { "REASSIGN_NEED_DIFFERENT_IPS",      "スケジューラ IP アドレスと待機スケジューラ IP アドレスは異なる必要があります。" },
  { "REASSIGN_WARN_SELECTED_UNIT",      "選択された装置は既存のトンネル／ LAN を使用して管理されています。\n" },
  { "REASSIGN_WARN_SELECTED_NODE",      "選択されたノードの装置は既存のトンネル／ LAN を\n使用して管理されています。　\n" },
  { "REASSIGN_WARN_SELECTED_REMAINING", "続行する前に、既存のトンネルが既に作成されているか、\n（再アサインされた）エージェントと装置との間に接続の問題がないか\n確認してください。\n\n続行しますか？" },
  { "REASSIGN_WARN_INVALID_PORT",       "J Port cannot be blank and should contain only numbers.\nPlease enter a valid port." },

  { "TREE_WARNING_REASSIGN_UNT",        "Alert! You are about to re-assign agent(s) for appliance \"" },
  { "TREE_WARNING_REASSIGN_GRP",        "Alert! You are about to re-assign agent(s) for appliances under node \"" },
  { "TREE_WARNING_REASSIGN_NONUTM",     "\n\nNote: The GMS IP address for these appliances will have to be configured manually\nfrom the appliance interface to point to the re-assigned agent.\n" },
  { "TREE_WARNING_REASSIGN_2",          "\nAre you sure you want to continue?" }, 
 
  { "FIND_TITLE",                       "検索" },
  { "FIND_TITLE_BORDER",                " 検索 " },
  { "FIND_NAME",                        "名前　" },
  { "FIND_SERIAL",                      "シリアル番号　" },
  { "FIND_WAN_IP",                      "WAN IP　" },
  { "FIND_WHOLE_NAME",                  "全体の名前" },
  { "FIND_LOOKFOR",                     "検索語　 " },
  { "FIND_OPTIONS",                     "オプション　 " },
  { "FIND_MATCHCASE",                   "一致" },
  { "FIND_WHOLEWORD",                   "単語全体" },
  { "FIND_BUTTON",                      "検索" },
  { "CLEAR_BUTTON",                     "J Clear" },
  { "FIND_UNITNODE",                    "「装置 ノード」 " },
  { "FIND_GROUPNODE",                   "「グループ ノード」 " },
  { "FIND_GLOBALNODE",                  "「グローバル ノード」 " },
  { "FINDRESULTSTABLE_TT",              "選択したオブジェクトに進むには、ダブル クリックするか、「ENTER」を押してください。" },
  { "FIND_NO_DATA_FOUND",               "表示するデータはありません。" },

  { "STATUS_FIX",                       "は登録を更新しようとしています" },
  { "STATUS_ADD",                       "は Unit を追加しようとしています" },
  { "FIND_NO_DATA_FOUND",               "表示するデータはありません。" },

  { "LOGINTO_UNIT_TITLE",               "装置にログイン" },
  { "DATA_TRANSFERRED",                 "J      Transfering data     " },
  { "DATA_REFRESHED",                   "J      Refreshing tree     " },
  { "PLEASE_WAIT",                      "しばらくお待ちください。 ..." },

  { "ALL_UNITS",                        "全ての装置を表示" },
  { "SELECTED_UNITS",                   "選択された装置を表示" },
  { "MOVE_RIGHT",                       "右に移動" }, 
  { "MOVE_LEFT",                        "左に移動" },
  { "UNIT_PERM_ERROR_MSG",              "J Unit permission cannot be assigned to users across multiple domains.\nPlease select users from within a single domain to continue." },
 };
 
 //===========================================================================
 // getContents
 //===========================================================================
 public Object[][] getContents() { return contents; }
}
