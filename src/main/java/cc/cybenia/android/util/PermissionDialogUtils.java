package cc.cybenia.android.util;

/**
 * The texts that tell the user why a permission is asked for, shown before the request.
 */
public class PermissionDialogUtils {
    private static final PermissionDialogUtils INSTANCE = new PermissionDialogUtils();

    public final String saoyisao = "扫一扫需要使用相机权限，请允许";
    public final String file = "需要读写存储权限来保存和选择文件，请允许";
    public final String fileandVoice = "发送语音需要读写存储和录音权限，请允许";
    public final String carmeraandVoice = "拍照需要读写存储和相机权限，请允许";

    public static PermissionDialogUtils getInstance() {
        return INSTANCE;
    }
}
