/*
 * Declares the operations an implementing object must supply to its callers, each taking at most
 * one argument of String, int or boolean type. getSession is the only member that returns a value;
 * every other one returns void, so any result of those calls has to travel some other way.
 * Arguments named arguments arrive as a single string, and their inner layout is left to the
 * implementer.
 */
package cc.cybenia.edu.zksc.webInterface;

public interface WebInterface {
    void clazzList(String classId);

    void clearChatMsg(String chatId);

    void goPageSelectClass();

    void open(String url);

    void saveRecordSuccess(String chatId);

    void showBatchBtn();

    void goLogin(String url);

    void close(boolean showFrom);  //退出webview

    void searchTeacher();

    void navBarToggle(String state);

    void violationList();

    void scanQRcode();//扫一扫

    void showEditBtn(String arguments);

    /**
     * The only read-back call here: callers receive the session string directly instead of waiting
     * for a callback.
     */
    String getSession();//获得 session

    void goIdentity(String askLeaveId);

    /**
     * The only member taking an int; the others take a String, a boolean or nothing.
     */
    void goClasscardList(int typeId);

    void showAdd(boolean isShow);  //显示按钮加号

    //打开图片
    void fullView(String pic);

    void refreshFriend();  //刷新好友

    void relogin();

    void hdPicture(String httpLargeUrl); //查看高清图片

    void groupMemberList(String arguments);

    void sms(String phone);

    void callTel(String phone);


    void clearGroupChatMsg(String groupId);

    void editNotice(String noticeId);

    void goBack();

    void chatList();

    void chat(String uid);

    void showFiles(String arguments);

    void isClickable(String arguments);

    void setTitle(String message);

    void downloadAttachment(String url);

    void reportCards(String arguments);

    void openUrl(String url);

    void setGroup(String arguments);

    void setFriend(String arguments);

    void uploadImage();

    void uploadRecordFile(String url);

    void clazzListClose(String classId);

    void savePic(String base64);
}
