/*
 * Gives typed access to one private SharedPreferences file named "MyPrefs", built on the
 * AndroidAnnotations helper classes. Reads go through the outer class, where each method binds one
 * key to its default and returns a field object whose get() yields the stored value or that
 * default. Writes go through edit(), whose editor names the same keys without defaults; each put
 * returns the editor, so several keys can be chained before one final apply(). Each key string
 * appears once per side, and both copies must stay identical or the two sides address different
 * entries.
 */
package cc.cybenia.edu.zksc.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
    extends SharedPreferencesHelper
{


    public MyPrefs_(Context context) {
        // MODE_PRIVATE keeps the file to this app, and every MyPrefs_ built on any Context of the
        // app opens the same named file, so all instances see the same values.
        super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    }

    /**
     * A new editor is made per call; its changes stay pending until applied, so a read right after
     * a put without apply() still returns the old value.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField userid() {
        // Empty string is the default, so a missing key and a stored empty value read the same and
        // a caller testing for emptiness cannot tell them apart.
        return stringField("userid", "");
    }

    public StringPrefField session() {
        return stringField("session", "");
    }

    public StringPrefField schoolid() {
        return stringField("schoolid", "");
    }

    public StringPrefField userName() {
        return stringField("userName", "");
    }

    public StringPrefField account() {
        return stringField("account", "");
    }

    public StringPrefField serverPath() {
        // This is the only string key with a non-empty default: until something is stored under
        // "serverPath", reads return this fixed address.
        return stringField("serverPath", "https://edus.school.example");
    }

    public StringPrefField APP_ROOT_URL() {
        return stringField("APP_ROOT_URL", "");
    }

    public StringPrefField IM_ROOT_URL() {
        return stringField("IM_ROOT_URL", "");
    }

    public StringPrefField RELOGIN_URL() {
        return stringField("RELOGIN_URL", "");
    }

    public StringPrefField sys() {
        return stringField("sys", "");
    }

    public StringPrefField loginObjId() {
        return stringField("loginObjId", "");
    }

    public StringPrefField logo() {
        return stringField("logo", "");
    }

    public StringPrefField key() {
        return stringField("key", "");
    }

    public StringPrefField apkURL() {
        return stringField("apkURL", "");
    }

    public BooleanPrefField fristlogin() {
        // Stored data lives under exactly the string "fristlogin", on both sides, so changing it
        // here or in the editor would leave earlier saved values unreachable and reads would fall
        // back to false.
        return booleanField("fristlogin", false);
    }

    public BooleanPrefField consentagreement() {
        return booleanField("consentagreement", false);
    }

    public BooleanPrefField showTip() {
        return booleanField("showTip", false);
    }

    public BooleanPrefField isChooseMessage() {
        return booleanField("isChooseMessage", false);
    }

    public IntPrefField lastClassBehaviorTypeId() {
        // Int keys default to 0 when nothing is stored, so a stored 0 and no value at all read the
        // same.
        return intField("lastClassBehaviorTypeId", 0);
    }

    public IntPrefField lastHomeworkCourseId() {
        return intField("lastHomeworkCourseId", 0);
    }

    /**
     * Adding a preference takes one method here and one in the outer class with the same key; a
     * key present only on the reading side can be read but never written through this editor.
     */
    public final static class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {


        /**
         * Package-private, so code outside this package gets an editor only through edit(), which
         * always hands over this helper's own preferences file.
         */
        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> userid() {
            return stringField("userid");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> session() {
            return stringField("session");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> schoolid() {
            return stringField("schoolid");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> userName() {
            return stringField("userName");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> account() {
            return stringField("account");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> serverPath() {
            return stringField("serverPath");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> APP_ROOT_URL() {
            return stringField("APP_ROOT_URL");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> IM_ROOT_URL() {
            return stringField("IM_ROOT_URL");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> RELOGIN_URL() {
            return stringField("RELOGIN_URL");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> sys() {
            return stringField("sys");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> loginObjId() {
            return stringField("loginObjId");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> logo() {
            return stringField("logo");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> key() {
            return stringField("key");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> apkURL() {
            return stringField("apkURL");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> fristlogin() {
            // Editor fields take no default; defaults exist only on the reading side.
            return booleanField("fristlogin");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> consentagreement() {
            return booleanField("consentagreement");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showTip() {
            return booleanField("showTip");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> isChooseMessage() {
            return booleanField("isChooseMessage");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> lastClassBehaviorTypeId() {
            return intField("lastClassBehaviorTypeId");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> lastHomeworkCourseId() {
            return intField("lastHomeworkCourseId");
        }
    }

}
