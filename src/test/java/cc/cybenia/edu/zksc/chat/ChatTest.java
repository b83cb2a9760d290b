/*
 * Drives the app's chat end to end against the test server. Each test logs in as user 1001 through
 * loginAndSync, which waits until two contacts are stored and the home grid has an adapter. Many
 * tests bring a second account, 1002, online through otherTeacher, which runs its own
 * ConnectManager on a separate thread. Whatever that client receives is appended as a
 * "from>to:text" string to the shared received list, and assertions poll that list with waitFor;
 * otherSends sends messages the other way. bindChatService must run before each test so that
 * binding IMService yields the instance created here, and closeOther destroys the second
 * connection afterwards.
 */
package cc.cybenia.edu.zksc.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.im.service.IMService;
import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.activity.GroupActivity_;
import cc.cybenia.edu.zksc.activity.GroupPeopleActivity_;
import cc.cybenia.edu.zksc.activity.HabitDetailActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.SearchActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity_;
import cc.cybenia.edu.zksc.fragment.AssortPinyinList;
import cc.cybenia.edu.zksc.fragment.ChatStudentFragment;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.fragment.PinyinAdapter;
import cc.cybenia.edu.zksc.hxhelper.ChatFragment;
import cc.cybenia.edu.zksc.hxhelper.DemoHelper;
import cc.cybenia.im.client.ConnectManager;
import cc.cybenia.im.client.command.AuthCommand;
import cc.cybenia.im.client.command.CommandHandler;
import cc.cybenia.im.client.command.MessageCommand;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The chat from the app's start: the chat service (IMService) that the app binds after the
 * agreement logs in to the school's chat server with the login's session, syncs the contacts and
 * keeps sessions and messages; the other side is a second teacher on the same chat server.
 */
public class ChatTest extends SchoolAppBase {
    /** 李老师 (1002), logged in on another phone: what reached her. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Second client connection, set only by otherTeacher; it stays null in tests that never call
     * it, which is why closeOther checks it before destroying.
     */
    private ConnectManager other;
    /**
     * The very IMService instance the app is bound to, kept so a test can call onDestroy on it
     * directly.
     */
    private IMService service;

    @Before
    public void bindChatService() {
        // The system starts the bound service; the app takes its binder as the sender.
        service = Robolectric.setupService(IMService.class);
        // Registers this service's binder for the IMService component, so a later bindService from
        // the app is answered with it. It is registered before initApp runs, so a bind made during
        // app setup already finds it.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), IMService.class), service.onBind(null));
        app().initApp();
        app().initImageLoader();
    }

    @After
    public void closeOther() {
        if (other != null) {
            other.destroy();
        }
    }

    private MainActivity loginAndSync() {
        // Sync runs asynchronously, so the test polls the local database until two contacts exist
        // under key "0" rather than checking once.
        MainActivity main = login("wanglaoshi", "abc12345");
        waitFor("friends synced", () -> app().getDbHelper().listContacts("0").size() == 2);
        // the home page has shown its functions before another tab hides it
        GridView functions = main.findViewById(R.id.gv_guide);
        waitFor("home page", () -> functions.getAdapter() != null);
        return main;
    }

    /** 李老师 logs in to the chat server from her own client. */
    private void otherTeacher() throws Exception {
        // Logs the second account in over the same server's HTTP login; the JSON reply supplies
        // both the socket address for ConnectManager and the session used to authenticate.
        try (InputStream in = new URL(server.url() + "/login/user/login.htm?type=0&loginId=lilaoshi&password=abc12345&device=t").openStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            other = new ConnectManager(r.get("socket").getAsString());
            // The handler authenticates as 1002 with the session from the login reply and records
            // every delivered message; a text "你好" from 1001 to 1002 is stored as "1001>1002:你好".
            CommandHandler h = new CommandHandler() {
                @Override
                protected void initAuthCommand(AuthCommand c) {
                    c.setUser("1002");
                    c.setSession(r.get("session").getAsString());
                }

                @Override
                protected void store(Collection<MessageCommand> msgs) {
                    for (MessageCommand m : msgs) {
                        received.add(m.getFrom() + ">" + m.getTo() + ":" + m.getText());
                    }
                }
            };
            // start runs on its own thread and the method waits for isAuthed, so a caller can send
            // as soon as otherTeacher returns.
            new Thread(() -> other.start(h)).start();
            waitFor("李老师 online", other::isAuthed);
        }
    }

    private void otherSends(String to, String method, String text) {
        // Sets action "02" and a fresh id from Msg.newId on every message; method names the kind,
        // such as "msg", and to is the recipient id.
        MessageCommand m = new MessageCommand();
        m.setAction("02");
        m.setMsgid(Msg.newId());
        m.setTo(to);
        m.setMethod(method);
        m.setText(text);
        other.send(m);
    }

    /**
     * Starts ChatActivity_ with a UserInfo holding the peer uid and type; the tests pass 0 to chat
     * with a person and 1 for a group, and next returns the activity that start produced.
     */
    private static ChatActivity_ openChat(MainActivity from, String uid, int type) {
        UserInfo info = new UserInfo();
        info.uid = uid;
        info.type = type;
        from.startActivity(new Intent(from, ChatActivity_.class).putExtra("info", info));
        return next(from, ChatActivity_.class);
    }

    /**
     * Types into the chat input and clicks send, taking the same path a user would.
     */
    private static void send(ChatActivity_ chat, String text) {
        ((EditText) chat.findViewById(R.id.chatInput)).setText(text);
        click(chat, R.id.send);
    }

    @Test
    public void chatServiceLogsInSyncsContactsAndGetsMessagesSentWhileOffline() throws Exception {
        // The second account sends before the first logs in, so the message can reach 1001 only
        // through what the login sync collects.
        otherTeacher();
        otherSends("1001", "msg", "明天开会");
        MainActivity main = loginAndSync();
        waitFor("message kept as a session", () -> {
            List<ChatSession> s = app().getDbHelper().listSession();
            // Exactly one session is expected, from 1002, with the message as its text and an
            // unread count of 1.
            return s.size() == 1 && "1002".equals(s.get(0).to) && "明天开会".equals(s.get(0).text) && s.get(0).unread == 1;
        });

        click(main, R.id.chat);
        // the session tab asks for the groups too
        waitFor("groups synced", () -> app().getDbHelper().listContacts("-1").size() == 1);
        ListView sessions = main.findViewById(R.id.sessions);
        // The adapter reports two rows for the one stored session, and the session is read from
        // position 1.
        waitFor("session listed", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 2);
        ChatSession s = (ChatSession) sessions.getAdapter().getItem(1);
        assertEquals("明天开会", s.text);
        assertEquals(1, s.unread);
    }

    @Test
    public void aRepairsNewStateReachesItsReporterAsTheSchoolsCardThatOpensTheRepair() throws Exception {
        MainActivity main = loginAndSync();
        // the repair staff move 王老师's repair 1 on
        URLConnection handled = new URL(server.url() + "/zkscapp/repair/record?id=1").openConnection();
        handled.setRequestProperty("user", "1002");
        handled.getInputStream().close();
        // The wait needs the only session to have type 3, which its label calls the school's card.
        waitFor("the school's card", () -> app().getDbHelper().listSession().size() == 1 && app().getDbHelper().listSession().get(0).type == 3);
        // the conversation shows the card's subject
        assertEquals("报修待验收", app().getDbHelper().listSession().get(0).text);
        // The card's session is opened by its to field with type 0, the same way a person's chat
        // is opened.
        ChatActivity_ chat = openChat(main, app().getDbHelper().listSession().get(0).to, 0);
        waitFor("the school's name", () -> "示范学校".equals(((TextView) chat.findViewById(R.id.name)).getText().toString()));
        ListView list = chat.findViewById(R.id.chatList);
        waitFor("the card", () -> list.getAdapter().getCount() == 1);
        // The first row's view is built from the adapter and its text view clicked, which is the
        // tap on the card.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text).performClick();
        // the card opens the repair's detail page
        String page = next(chat, HabitDetailActivity_.class).getIntent().getStringExtra("url");
        // The url handed to the detail page is fetched from the test server, and its body must
        // show the repair's text with its new state.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("教室后门锁坏了 待验收"));
        }
    }

    /** 李老师's message comes in, and the chat tab's badge counts it. */
    private TextView badgeOfAMessageComingIn(MainActivity main) throws Exception {
        otherTeacher();
        otherSends("1001", "msg", "明天开会");
        TextView badge = main.findViewById(R.id.unread);
        // The badge must read "1" and also be visible; a correct count on a hidden badge does not
        // pass.
        waitFor("the chat tab's badge", () -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        return badge;
    }

    @Test
    public void aMessageComingInCountsOnTheChatTab() throws Exception {
        // The returned badge is unused here; getting through badgeOfAMessageComingIn without a
        // timeout is the check.
        badgeOfAMessageComingIn(loginAndSync());
    }

    @Test
    public void aPublishedNoticeIsPushedAndItsNotificationOpensTheNoticeTab() throws Exception {
        loginAndSync();
        // 李老师 publishes a notice to 王老师 from her phone
        URLConnection publish = new URL(server.url() + "/zhjxgate/teachernotice/teacher/releaseNoitce?title=" + URLEncoder.encode("元旦放假", "UTF-8")
                + "&content=" + URLEncoder.encode("1月1日放假一天。", "UTF-8") + "&teacherIds=" + URLEncoder.encode("[{\"type\":\"1\",\"id\":\"1001\"}]", "UTF-8")).openConnection();
        publish.setRequestProperty("user", "1002");
        publish.getInputStream().close();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // One-element array so the polling lambda can keep the matching notification for use after
        // the wait.
        Notification[] pushed = new Notification[1];
        waitFor("the notice's notification", () -> (pushed[0] = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "元旦放假".equals(String.valueOf(n.tickerText))).findFirst().orElse(null)) != null);
        // A fresh MainActivity_ is built from the intent saved in the notification's content
        // PendingIntent, which is what tapping it would deliver; a visible showWebPage view is
        // taken as the notice tab.
        MainActivity tapped = Robolectric.buildActivity(MainActivity_.class, shadowOf(pushed[0].contentIntent).getSavedIntent()).setup().get();
        assertEquals(View.VISIBLE, tapped.findViewById(R.id.showWebPage).getVisibility());
    }

    @Test
    public void textSentInAChatReachesTheOtherSideAndTheAnswerComesBack() throws Exception {
        MainActivity main = loginAndSync();
        otherTeacher();
        ChatActivity_ chat = openChat(main, "1002", 0);
        send(chat, "你好");
        waitFor("李老师 got it", () -> received.contains("1001>1002:你好"));
        // With one message stored, index 0 is the one just sent; the wait ends when its flag
        // becomes 2, which the label calls sent.
        waitFor("sent", () -> app().getDbHelper().listMsg("1001", chat.info, 20, null).get(0).flag == 2);

        otherSends("1001", "msg", "收到");
        // Two messages now belong to this chat: the one sent and the reply.
        waitFor("answer in the chat", () -> app().getDbHelper().listMsg("1001", chat.info, 20, null).size() == 2);
        // the chat on screen: its messages do not count as unread
        assertEquals(0, app().getDbHelper().listSession().get(0).unread);

        // a group the teacher belongs to reaches its other members
        ChatActivity_ group = openChat(main, "2001", 1);
        // Type 1 opens group 2001; the other account then receives the text with the group id as
        // its to.
        send(group, "大家好");
        waitFor("group member got it", () -> received.contains("1001>2001:大家好"));
    }

    @Test
    public void deletingTheLastUnreadConversationClearsTheChatTabsBadge() throws Exception {
        MainActivity main = loginAndSync();
        TextView badge = badgeOfAMessageComingIn(main);
        click(main, R.id.chat);
        ListView sessions = main.findViewById(R.id.sessions);
        waitFor("session listed", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 2);
        // The long-click listener is called directly for position 1, the session row, and the
        // dialog's first item is clicked; the badge must then go, as the test's name expects of a
        // deletion.
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the badge gone", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void theConversationsShowAgainWhenTheChatLogsInAfterANetworkError() {
        MainActivity main = loginAndSync();
        click(main, R.id.chat);
        View sleep = main.findViewById(R.id.rl_sleep);
        waitFor("no conversations", () -> sleep.getVisibility() == View.VISIBLE);
        // The two actions are broadcast by hand to simulate the chat losing and regaining its
        // login; the restart prompt appears on the error and must be gone after the success.
        main.sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.NetworkError"));
        waitFor("the restart prompt", () -> main.findViewById(R.id.re_restartApp).getVisibility() == View.VISIBLE);
        main.sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.LoginSuccess"));
        waitFor("no conversations again", () -> sleep.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.re_restartApp).getVisibility());
    }

    @Test
    public void aMessageToAGroupTheTeacherIsNotInFails() {
        MainActivity main = loginAndSync();
        // 2002 is a group this teacher is not in, so the send is refused and the stored message's
        // flag turns to 3, which the wait calls failed.
        ChatActivity_ chat = openChat(main, "2002", 1);
        send(chat, "打扰了");
        waitFor("marked failed", () -> app().getDbHelper().listMsg("1001", chat.info, 20, null).get(0).flag == 3);
    }

    @Test
    public void chattingWithOneselfIsRefused() {
        MainActivity main = loginAndSync();
        // Opening a chat with one's own id, 1001, shows the toast and finishes the activity at
        // once.
        ChatActivity_ chat = openChat(main, "1001", 0);
        assertEquals("不能与自己聊天", lastToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void contactsArePinyinSortedAndLeadToGroupsAndTheirMembers() {
        MainActivity main = loginAndSync();
        click(main, R.id.contact);
        ExpandableListView contacts = main.findViewById(R.id.eListView);
        PinyinAdapter adapter = (PinyinAdapter) contacts.getExpandableListAdapter();
        // Two initial groups: the first child's initial is L, and the second group starts with
        // 赵老师, so names are ordered by their pinyin initials.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("L", adapter.getAssort().getFirstChar((String) adapter.getChild(0, 0)));
        assertEquals("赵老师", adapter.getChild(1, 0));

        click(main, R.id.tv_groups);
        GroupActivity_ groups = next(main, GroupActivity_.class);
        ListView list = groups.findViewById(R.id.lv_city_result);
        waitFor("groups listed", () -> list.getAdapter().getCount() == 2);
        // Clicking the first group row goes straight to a group chat.
        list.performItemClick(null, 0, 0);
        ChatActivity_ chat = next(groups, ChatActivity_.class);

        // "@" in a group chat picks a member
        ((EditText) chat.findViewById(R.id.chatInput)).setText("@");
        GroupPeopleActivity_ people = next(chat, GroupPeopleActivity_.class);
        ExpandableListView members = people.findViewById(R.id.eListView);
        waitFor("members synced", () -> members.getExpandableListAdapter().getGroupCount() == 3);
        View row = members.getExpandableListAdapter().getChildView(0, 0, false, null, members);
        // performItemClick needs a flat position, so the child's packed position is converted
        // first; the picker then finishes with result code 1001 and the member's name in the name
        // extra.
        members.performItemClick(row, members.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals(1001, shadowOf(people).getResultCode());
        assertEquals("李老师", shadowOf(people).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aPictureIsUploadedAndSentAndAMessageCanBeForwarded() throws Exception {
        MainActivity main = loginAndSync();
        otherTeacher();
        ChatActivity_ chat = openChat(main, "1002", 0);
        // A three-byte file is enough here, since the check only looks for an upload path in the
        // text the other side receives.
        File picture = new File(app().getExternalFilesDir(null), "p.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The static map of picked pictures gets the file at index 0, and the result intent names
        // that index under selectPicture with request code 20 and result code 21.
        ImageGridViewActivity.map.put(0, picture.getPath());
        // the picture picked in the gallery screen comes back to the chat
        chat.onActivityResult(20, 21, new Intent().putExtra("selectPicture", new Object[]{0}));
        waitFor("picture sent", () -> received.stream().anyMatch(m -> m.startsWith("1001>1002:") && m.contains("/upload/")));

        // forwarding: pick the conversation with 王老师's colleague, confirm, and it is sent again
        send(chat, "转发我");
        // Messages are stored oldest first, so index 1 is the text sent after the picture;
        // forwarding it must bring that text to the other side a second time.
        Msg msg = app().getDbHelper().listMsg("1001", chat.info, 20, null).get(1);
        main.startActivity(new Intent(main, TransmitActivity_.class).putExtra("transmitMsg", msg).putExtra("title", "转发"));
        TransmitActivity_ transmit = next(main, TransmitActivity_.class);
        ListView sessions = transmit.findViewById(R.id.sessions);
        waitFor("conversations listed", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        sessions.performItemClick(null, 0, 0);
        // Idling the main looper lets the confirm dialog show before its positive button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.positive).performClick();
        next(transmit, ChatActivity_.class);
        waitFor("forwarded", () -> received.stream().filter(m -> m.equals("1001>1002:转发我")).count() == 2);
    }

    @Test
    public void aPictureGoneBeforeItsUploadIsToldInWords() {
        MainActivity main = loginAndSync();
        ChatActivity_ chat = openChat(main, "1002", 0);
        // The path names a file never written, so the upload stops with the missing-file toast.
        ImageGridViewActivity.map.put(0, new File(app().getExternalFilesDir(null), "gone.jpg").getPath());
        chat.onActivityResult(20, 21, new Intent().putExtra("selectPicture", new Object[]{0}));
        waitFor("the toast", () -> "上传的文件不存在".equals(lastToast()));
    }

    @Test
    public void theGalleryGridShowsEveryPictureOfItsSecondPage() throws Exception {
        // 60 pictures in the phone's gallery: two pages of 30
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < 60; i++) {
            File png = new File(app().getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            gallery.addRow(new Object[]{png.getPath()});
        }
        // Registered under the media authority, this provider answers every MediaStore query with
        // the same cursor whatever its arguments.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return gallery; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ImageGridViewActivity grid = Robolectric.buildActivity(ImageGridViewActivity.class).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        // grid.flag is polled as the marker that a load has finished; the first page holds 30
        // cells.
        waitFor("the first page", () -> grid.flag && cells.getAdapter().getCount() == 30);
        // scrolled to the end of the first page
        grid.onScroll(cells, 0, 30, 30);
        grid.onScrollStateChanged(cells, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> grid.flag);
        assertEquals(60, cells.getAdapter().getCount());
    }

    @Test
    public void aConversationWithItsNoticesOffStaysQuietForItsNextMessages() throws Exception {
        loginAndSync();
        // the conversation with 李老师, stored with its notices off (flag bit 0)
        ContentValues v = new ContentValues();
        v.put("method", "msg");
        v.put("sto", "1002");
        v.put("text", "");
        v.put("time", 1L);
        v.put("type", 0);
        v.put("unread", 0);
        v.put("flag", 1);
        app().getDbHelper().getWritableDatabase().insert("session", null, v);
        otherTeacher();
        otherSends("1001", "msg", "第一条");
        waitFor("the first", () -> "第一条".equals(app().getDbHelper().listSession().get(0).text));
        otherSends("1001", "msg", "第二条");
        waitFor("the second", () -> "第二条".equals(app().getDbHelper().listSession().get(0).text));
        // a notice would come 1 s after the last message
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        assertTrue(shadowOf(nm).getAllNotifications().stream().noneMatch(n -> String.valueOf(n.tickerText).startsWith("第")));
    }

    @Test
    public void theChatServiceGoneLeavesNoConnectionThatTakesMessages() throws Exception {
        loginAndSync();
        // onDestroy is called directly on the bound service; a message sent afterwards must stay
        // on the server with 1001 in its pending array, so no leftover connection took it.
        service.onDestroy();
        otherTeacher();
        otherSends("1001", "msg", "还在吗");
        waitFor("kept on the server for 王老师", () -> server.school.where("imMessages", "text", "还在吗").stream()
                .anyMatch(m -> m.getAsJsonArray("pending").contains(new JsonPrimitive("1001"))));
    }

    /** The parents' tab with the students of the teacher's first class. */
    private static ExpandableListView parentsTab(MainActivity main) {
        // The tab is waited for before the click, and the list is returned only once class 0 holds
        // at least one student.
        waitFor("parents tab shown", () -> main.findViewById(R.id.chatStudent).getVisibility() == View.VISIBLE);
        click(main, R.id.chatStudent);
        ExpandableListView students = main.findViewById(R.id.explistview);
        waitFor("students", () -> students.getExpandableListAdapter() != null
                && students.getExpandableListAdapter().getGroupCount() > 0
                && students.getExpandableListAdapter().getChildrenCount(0) > 0);
        return students;
    }

    @Test
    public void theParentsChatListsTheStudentsAndOpensAChatOnTheChatCloudStandIn() {
        MainActivity main = loginAndSync();
        ExpandableListView students = parentsTab(main);
        Student s = (Student) students.getExpandableListAdapter().getChild(0, 0);
        Student other = (Student) students.getExpandableListAdapter().getChild(0, 1);
        // The second student's row is clicked first and the first student's after it, so two
        // separate parents' conversations get registered.
        students.getExpandableListAdapter().getChildView(0, 1, false, null, students).performClick();
        next(main, cc.cybenia.edu.zksc.hxhelper.ChatActivity.class);
        students.getExpandableListAdapter().getChildView(0, 0, false, null, students).performClick();
        cc.cybenia.edu.zksc.hxhelper.ChatActivity hx = next(main, cc.cybenia.edu.zksc.hxhelper.ChatActivity.class);
        // each student's parents have a conversation of their own
        assertEquals(s.name, DemoHelper.getInstance().getMapMessage(s.userId + "").name);
        assertEquals(other.name, DemoHelper.getInstance().getMapMessage(other.userId + "").name);
        // The chat screen hosts a ChatFragment under the tag "chat".
        assertTrue(hx.getSupportFragmentManager().findFragmentByTag("chat") instanceof ChatFragment);
    }

    @Test
    public void theParentsTabSearchFindsAStudentByName() {
        MainActivity main = loginAndSync();
        ExpandableListView students = parentsTab(main);
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatStudentFragment).findFirst().get().getView();
        ((EditText) tab.findViewById(R.id.search)).setText("李四");
        // The search runs on the tv_search click, after which the first class must hold only the
        // matching student.
        tab.findViewById(R.id.tv_search).performClick();
        waitFor("李四 alone in her class", () -> students.getExpandableListAdapter().getChildrenCount(0) == 1
                && "李四".equals(((Student) students.getExpandableListAdapter().getChild(0, 0)).name));
    }

    @Test
    public void aParentsTabSearchMatchingNobodyShowsNoClassButItsEmptyView() {
        MainActivity main = loginAndSync();
        ExpandableListView students = parentsTab(main);
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatStudentFragment).findFirst().get().getView();
        ((EditText) tab.findViewById(R.id.search)).setText("不存在");
        tab.findViewById(R.id.tv_search).performClick();
        waitFor("暂无学生", () -> tab.findViewById(R.id.rl_sleep).getVisibility() == View.VISIBLE);
        assertEquals("暂无学生", ((TextView) tab.findViewById(R.id.tv_sleep_msg)).getText().toString());
        // A name no student has leaves not even an empty class, only the empty view.
        assertEquals(0, students.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theChatSearchHeadsItsContactsAndChatRecords() {
        MainActivity main = loginAndSync();
        // Sending one message first gives the search a chat record to find.
        send(openChat(main, "1002", 0), "李老师好");
        click(main, R.id.chat);
        click(main, R.id.keyword);
        SearchActivity_ search = next(main, SearchActivity_.class);
        ((EditText) search.findViewById(R.id.search)).setText("李");
        ListView list = search.findViewById(R.id.listview);
        // Seven rows for "李": the loop expects the four headings at rows 0, 2, 4 and 6, leaving
        // rows 1, 3 and 5 between them.
        waitFor("李老师 and the chat with her", () -> list.getAdapter().getCount() == 7);
        int[] ids = {R.id.contact, R.id.morecontact, R.id.chatlog, R.id.morechatlog};
        String[] headings = {"联系人", "更多联系人", "聊天记录", "更多聊天记录"};
        for (int i = 0; i < ids.length; i++) {
            // 2 * i gives heading i's row, so i = 3 reads row 6, each through the view id its
            // layout uses.
            assertEquals(headings[i], ((TextView) list.getAdapter().getView(2 * i, null, list).findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void namesGoUnderTheirPinyinInitial() {
        // getFirstChar must map a Chinese name to its pinyin initial in upper case, upper-case a
        // Latin initial and put a leading digit under #.
        AssortPinyinList a = new AssortPinyinList();
        assertEquals("W", a.getFirstChar("王老师"));
        assertEquals("Z", a.getFirstChar("赵老师"));
        assertEquals("A", a.getFirstChar("abc"));
        assertEquals("#", a.getFirstChar("1号"));
    }
}
