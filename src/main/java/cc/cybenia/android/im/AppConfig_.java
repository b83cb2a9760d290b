/*
 * Gives typed access to a private SharedPreferences file of login and chat settings, built on the
 * AndroidAnnotations helper classes. Reading goes through the outer class: each accessor returns a
 * field for one key with its default, read with get(). Writing goes through edit(), whose editor
 * returns one field per key; each put returns the editor so puts chain, and the changes are
 * written by the editor's apply(). The file name comes from the class of the Context passed in, so
 * readers and writers must use the same kind of Context to see the same values.
 */
package cc.cybenia.android.im;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * The chat and login settings (@SharedPref, activity scope): kept in the preferences file
 * "<context class name>_AppConfig", i.e. "cc.cybenia.edu.zksc.common.MyApplication__AppConfig"
 * for the app. setNotify "0" shows chat notices.
 */
public final class AppConfig_
    extends SharedPreferencesHelper
{

    private Context context_;

    public AppConfig_(Context context) {
        // The name is the context's class name relative to the package plus "_AppConfig", so an
        // Activity and the Application open different files.
        super(context.getSharedPreferences((getLocalClassName(context)+"_AppConfig"), Context.MODE_PRIVATE));
        this.context_ = context;
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // Keeps the full name unless the class lies inside the package itself: for package
        // "com.example", "com.example.ui.Main" becomes "ui.Main", while "com.examples.Foo" fails
        // the dot test and stays whole.
        if (((!className.startsWith(packageName))||(className.length()<= packageLen))||(className.charAt(packageLen)!= '.')) {
            return className;
        }
        return className.substring((packageLen + 1));
    }

    public AppConfig_.AppConfigEditor_ edit() {
        // Each call wraps the same preferences in a new editor; nothing is stored until it is
        // applied.
        return new AppConfig_.AppConfigEditor_(getSharedPreferences());
    }

    public StringPrefField lastUser() {
        // Unset string keys read as the empty string.
        return stringField("lastUser", "");
    }

    public StringPrefField lastAccount() {
        return stringField("lastAccount", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField isRememberPsw() {
        return stringField("isRememberPsw", "");
    }

    public BooleanPrefField isrelogin() {
        return booleanField("isrelogin", false);
    }

    public StringPrefField servers() {
        return stringField("servers", "");
    }

    public StringPrefField userName() {
        return stringField("userName", "");
    }

    public StringPrefField session() {
        return stringField("session", "");
    }

    public StringPrefField portrait() {
        return stringField("portrait", "");
    }

    public StringPrefField device() {
        return stringField("device", "");
    }

    public StringPrefField setNotify() {
        // The only string key with a non-empty default, "0".
        return stringField("setNotify", "0");
    }

    public final static class AppConfigEditor_
        extends EditorHelper<AppConfig_.AppConfigEditor_>
    {


        /**
         * Package-private, so outside code gets an editor only through edit().
         */
        AppConfigEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> lastUser() {
            return stringField("lastUser");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> lastAccount() {
            return stringField("lastAccount");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> isRememberPsw() {
            return stringField("isRememberPsw");
        }

        public BooleanPrefEditorField<AppConfig_.AppConfigEditor_> isrelogin() {
            return booleanField("isrelogin");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> servers() {
            return stringField("servers");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> userName() {
            return stringField("userName");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> session() {
            return stringField("session");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> portrait() {
            return stringField("portrait");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> device() {
            return stringField("device");
        }

        public StringPrefEditorField<AppConfig_.AppConfigEditor_> setNotify() {
            return stringField("setNotify");
        }

    }

}
