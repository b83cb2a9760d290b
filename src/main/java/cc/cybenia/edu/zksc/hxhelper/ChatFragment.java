/*
 * Provides a chat screen built on EaseUI's chat fragment. initView sets the avatar look, replaces
 * the extend menu with an album item and a camera item, and registers the fragment as a
 * conversation listener, which onDestroy removes again. A camera click first checks CAMERA through
 * checkIfHasPermissions. If a request is needed, the system result is forwarded to
 * EasyPermissions, which calls onPermissionsGranted to resume the same action. The camera intent
 * writes its photo to a new file kept in cameraFile.
 */
package cc.cybenia.edu.zksc.hxhelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.cybenia.sc.R;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ChatFragment extends EaseChatFragment implements EasyPermissions.PermissionCallbacks, EMConversationListener {
    /**
     * Permission request code that onPermissionsGranted maps back to the album picker; the camera
     * uses the literal 2 for the same purpose.
     */
    private static final int REQUEST_CODE_STORAGE_PICTURE = 111;

    @Override
    public void initView() {
        super.initView();
        EaseChatMessageListLayout messageListLayout = chatLayout.getChatMessageListLayout();
        messageListLayout.setAvatarDefaultSrc(
                ContextCompat.getDrawable(mContext, R.drawable.ease_default_avatar)
        );
        messageListLayout.setAvatarShapeType(1);

        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        // Drops the default items so only the two registered below appear; their ids are what
        // onChatExtendMenuItemClick switches on.
        chatExtendMenu.clear();//清除默认功能
        chatExtendMenu.registerMenuItem(
                R.string.attach_picture,
                R.drawable.ease_chat_image_selector,
                R.id.extend_item_picture
        );//从相册中选择图片列表
        chatExtendMenu.registerMenuItem(
                R.string.attach_take_pic,
                R.drawable.ease_chat_takepic_selector,
                R.id.extend_item_take_picture
        );//拍照

        //注册会话监听
        EMClient.getInstance().chatManager().addConversationListener(this);
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        switch (itemId) {
            // The album item opens the picker directly, with no permission check in this method.
            case R.id.extend_item_picture:
                selectPicFromLocal();
                break;
            case R.id.extend_item_take_picture:
                // Returns false when a request had to be made; the photo is then started later
                // from onPermissionsGranted instead of here.
                if (checkIfHasPermissions(
                        Manifest.permission.CAMERA,
                        2)) {
                    selectPicFromCamer();
                }
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 2) {
            selectPicFromCamer();
        } else if (requestCode == REQUEST_CODE_STORAGE_PICTURE) {
            selectPicFromLocal();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding EasyPermissions never learns the outcome, so neither
        // onPermissionsGranted nor onPermissionsDenied would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    void selectPicFromCamer() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // Named from the current user id plus the time in milliseconds, e.g. user "u1" at
        // 1700000000000 gives u11700000000000.jpg, so repeated shots get distinct names.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() +".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager manager = getActivity().getPackageManager();
        String pkname = "";
        try {
            pkname = manager.getPackageInfo(getActivity().getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (pkname.equals("com.cybenia.sc")){
                // The authority must match a FileProvider declared in the manifest, otherwise
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(getActivity(), "com.cybenia.sc" + ".fileprovider", cameraFile);

            }else {
                uri = FileProvider.getUriForFile(getActivity(), "com.cybenia.sc" + ".fileprovider", cameraFile);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 2 here is an activity-result code, separate from the permission request
        // code 2.
        startActivityForResult(intent, 2);
    }

    /**
     * Returns true only if the permission is already held; otherwise it asks for it with a
     * rationale chosen by request code (camera for 2, album for 111, empty for any other) and
     * returns false.
     */
    private boolean checkIfHasPermissions(String permission, int requestCode) {
        if (!EasyPermissions.hasPermissions(mContext, permission)) {
            EasyPermissions.requestPermissions(this, requestCode == 2 ? "使用相机需要相机权限，请进行授权" :
                    requestCode == REQUEST_CODE_STORAGE_PICTURE ? "使用相册需要读取SD卡权限，请进行授权" : "", requestCode, permission);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the chat manager stops calling back into a
        // destroyed fragment.
        EMClient.getInstance().chatManager().removeConversationListener(this);
    }

    public void refresh() {
        EaseChatMessageListLayout messageListLayout = chatLayout.getChatMessageListLayout();
        if (messageListLayout != null) {
            messageListLayout.refreshMessages();
        }
    }

    @Override
    public void onConversationRead(String from, String to) {
        // from and to are ignored, so a read event on any conversation refreshes this list to its
        // latest messages.
        chatLayout.getChatMessageListLayout().refreshToLatest();
    }

    @Override
    public void onOtherTyping(String action) {

    }

    @Override
    public void onConversationUpdate() {

    }

    @Override
    public void onDismiss(PopupWindow window) {

    }
}
