/*
 * Japanese-locale strings for the edit view dialog, with the same keys as the French bundle.
 */
package com.dalvivik.sgms.applets.EditView;

import java.util.ListResourceBundle;

public class EditViewDialog_ja_JP extends ListResourceBundle {
    
    private static final Object[][] contents = {
    		{"TITLE","ビューの編集"},
    		{"VIEW_TEMPLATE","ビューのテンプレート"},
    		{"VIEW_NAME","ビュー名"},
    		{"ADD_LEVEL","レベルの追加"},
    		{"DELETE_LEVELS","レベルの削除"},
    		{"ADD","追加"},
    		{"MODIFY","更新"},
    		{"DELETE","削除"},
    		{"SWITCH","選択"},
    		{"DONE","完了"},
    		{"EQUALS","同等"},
    		{"STARTSWITH","J starts with"},
    		{"ENDSWITH","J ends with"},
    		{"CONTAINS","J contains"},
    		{"DOESNOTEQUAL","J does not equal"},
    		{"DOESNOTCONTAIN","J does not contain"},
    		{"HEADER_LEVEL","レベル"},
    		{"HEADER_DELETE","削除"},
    		{"HEADER_CATEGORY","グループ種別"},
    		{"HEADER_EQUALS","J Operator"},
    		{"HEADER_VALUE","値"},
    		{"VISIBLE_NON_ADMIN","非管理者から可視"},
    		{"ERR_COMMUNICATING","サーバとの通信上での未知のエラーです。サーバ\u3000"},
    		{"ERR_NAME_EMPTY","ビュー名がありません。\n有効な名前を指定してください。"},
    		{"ERR_NAME_ASCIIONLY","ビュー名に非アスキー文字は使用できません。\n有効な名前を指定してください。"},
    		{"ERR_DUPLICATE_NAME","この名前のビューは既に存在します。\n一意な名前を指定してください。"},
    		{"VIEW_EXISTS_MSG", "この名前のビューは既に存在します。\n別の名前を付けてください。"},
    		{"CURENT_USERS_MSG", "現在、次のユーザがこのビューを使用しています\u3000 "},
    		{"CONFIRM_MODIFY_MSG", "このビューを更新しますか？"},
    		{"DELETE_VIEW_MSG", "J A View can be deleted only if it is not being used by any user in the System."},
    		{"CONFIRM_MODIFY_VIEW", "このビューを更新しますか？\u3000 "},
    		{"CONFIRM_DELETE_VIEW", "このビューを削除しますか？\u3000 "},
    		{"TITLE_MODIFY_VIEW", "ビューの更新"},
    		{"TITLE_DELETE_VIEW", "ビューの削除"}
    };
    
    /**
     * Returns the shared static array, which ListResourceBundle reads to build its key lookup.
     */
    public Object[][] getContents() {
        return contents;
    }
    
}
