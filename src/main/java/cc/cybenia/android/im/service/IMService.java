/*
 * Runs a sticky background service that keeps one connection to the messaging server, logs the
 * stored user in whenever a network is up, sends chat messages and sync requests, and turns what
 * the server pushes into database rows, broadcasts and system notifications. Screens reach it
 * through the MessageSenderImpl binder and through the broadcast actions registered in onCreate.
 * Login works in this order: onNetworkStatusChange records the network type,
 * MessageSenderImpl.login builds a CommandHandlerImpl, initClient creates the ConnectManager, a
 * new thread starts it, and a ten-second timer drops a client that is still unauthenticated. The
 * CommandHandlerImpl callbacks store incoming messages, apply friend, group and member deltas, and
 * confirm sends. sendMsg and onMessageReturn take the same service lock.
 */
package cc.cybenia.android.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import cc.cybenia.android.R;
import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.im.MessageSender;
import cc.cybenia.android.im.UserConfig;
import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.im.db.DatabaseHelper;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.im.http.Constants;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.im.client.Command;
import cc.cybenia.im.client.ConnectManager;
import cc.cybenia.im.client.command.AuthCommand;
import cc.cybenia.im.client.command.AuthReturn;
import cc.cybenia.im.client.command.CommandHandler;
import cc.cybenia.im.client.command.FriendInfoCommand;
import cc.cybenia.im.client.command.FriendInfoReturn;
import cc.cybenia.im.client.command.GroupInfoCommand;
import cc.cybenia.im.client.command.GroupInfoReturn;
import cc.cybenia.im.client.command.GroupMemberReturn;
import cc.cybenia.im.client.command.InfoReturn;
import cc.cybenia.im.client.command.MessageCommand;
import cc.cybenia.im.client.command.MessageReturn;
import cc.cybenia.im.client.command.NotifyCommand;
import cc.cybenia.im.client.command.UserInfoCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class IMService extends Service {
    static final int PROTOCOL_VERSION = 1;
    /**
     * Written into every authentication command by initAuthCommand.
     */
    private static final int APP_TYPE = 1;
    IMApplication app;
    AndroidUtil util;
    /**
     * Connection to the server. It is null until initClient creates it during login. It goes back
     * to null on logout, in onDestroy, and when the connect timer finds it still unauthenticated.
     */
    ConnectManager client;
    int notificationIcon;
    UserService us;
    ConnectivityManager cm;
    NotificationManager nm;
    /** 1: wifi, 2: mobile */
    private int networkOpen = -1;
    private MessageSenderImpl sender = new MessageSenderImpl();
    /**
     * Runs the connect-timeout task scheduled by each login. It is cancelled only in onDestroy,
     * and after that any further schedule call throws.
     */
    private Timer timer = new Timer();
    /**
     * Debounces the refresh and notification that follow a stored batch. store cancels it and
     * replaces it with a new timer for every batch, so only the task from the latest batch fires.
     */
    private Timer msgTimer = new Timer();
    /**
     * Collects messages whose send returned false while a network was present. Resending starts
     * after authentication and before each sync request, stops when the connection closes, and
     * onMessageReturn removes entries using the server's reply.
     */
    private ResendService rs = new ResendService();
    /**
     * Account the connection authenticates as. It is set from the stored last user by a login
     * start intent, or by login. getLast and store compare sender ids against it.
     */
    private String user = null;
    /**
     * Request code for each chat PendingIntent. It goes up by one per message notification, so
     * every notification gets a distinct PendingIntent.
     */
    private int count = 0;
    /**
     * Notification id shared by message and notice notifications. It is incremented before each
     * one, so a new notification is posted beside the earlier ones instead of replacing them.
     */
    private int nofiID = 0;
    /**
     * Target of the last message notification, as a user or a group. getInfo hands it to bound
     * screens.
     */
    private UserInfo ui = null;
    /**
     * Newest unread message from someone else in the latest batch. It waits here for the delayed
     * task to notify it and clear it.
     */
    private Msg last;

    private NotificationCompat.Builder mBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        app = (IMApplication) getApplication();
        util = app.getUtil();
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        us = new UserService_(this);

        // Chooses the status-bar icon by application package. The same package test later changes
        // how notices are handled, and under it store skips messages entirely.
        if ("cc.cybenia.edu.zhjx".equals(app.getPackageName())) {
            notificationIcon = R.drawable.ic_icon;
        } else {
            notificationIcon = R.drawable.iconteacher;
        }

        // From Android 8 on, a high-importance channel is created and the service is moved to the
        // foreground with a notification the user cannot clear.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.primedu.cn";
            String CHANNEL_ONE_NAME = "Channel One";
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ONE_ID,
                            CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel
                    .setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(
                    this).setChannelId(CHANNEL_ONE_ID)
                    .setTicker("Nature")
                    .setSmallIcon(notificationIcon)
                    .setContentTitle("智慧家校")
                    .setContentText("智慧家校").getNotification();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Stored in the notification field, which sendNotify later overwrites with the last
            // notice it posts on Android 8 and later.
            this.notification = notification;
            startForeground(1, notification);
        }
        // The screens ask for a network check and for contact syncs by broadcast.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("cc.cybenia.im.android.BroadcastConstant.NetworkManual");
        filter.addAction("cc.cybenia.edu.zksc.refriend");
        filter.addAction("cc.cybenia.edu.zksc.groups");
        filter.addAction("cc.cybenia.edu.zksc.membersIm");
        registerReceiver(receiver, filter);
        // Runs the first check at once, so networkOpen is set and login is attempted without
        // waiting for a connectivity broadcast.
        onNetworkStatusChange();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cc.cybenia.edu.zksc.refriend".equals(action)) {
                sendreFriend();
            } else if ("cc.cybenia.edu.zksc.groups".equals(action)) {
                sendGroupRes();
            } else if ("cc.cybenia.edu.zksc.membersIm".equals(action)) {
                sendGroupMem(intent);
            } else {
                onNetworkStatusChange();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first, so no broadcast triggers a login while the client is
        // being torn down. The cancelled timers cannot schedule again.
        unregisterReceiver(receiver);
        if (timer != null) timer.cancel();
        if (msgTimer != null) msgTimer.cancel();
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start intent with the login extra set adopts the stored last user. A null intent,
        // which a sticky restart delivers, keeps whatever user is already held.
        if (intent != null) {
            if (intent.getBooleanExtra("login", false) &&
                    app.getConfig() != null &&
                    app.getConfig().lastUser().get() != null) {
                user = app.getConfig().lastUser().get();
            }
        }

        /*
         * We want this service to continue running until it is explicitly
         * stopped, so return sticky.
         */
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sender;        //获取IBinder接口  Service--->Activity传递数据
    }

    /**
     * Wi-Fi is checked first, so when both networks are connected the type is 1. Mobile counts
     * only when Wi-Fi is not connected, and with neither connected the type stays 0.
     */
    void onNetworkStatusChange() {
        NetworkInfo network = null;

        final int WIFI = 1;
        final int MOBILE = 2;
        int type = 0;

        network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null && network.isConnected())
            type = WIFI;
        else {
            network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (network != null && network.isConnected())
                type = MOBILE;
        }

        String action = "cc.cybenia.im.android.BroadcastConstant.Network";
        // On loss of connectivity, networkOpen is reset to 0 and only the generic
        // Network action is broadcast.
        networkOpen = type;
        if (type != 0) {
            // Reconnects only when a user is known and the stored password is non-empty. The login
            // call uses the stored last user and session, not the user field.
            if (user != null) {
                AppConfig_ c = app.getConfig();
                String pwd = c.password().get();
                if (pwd != null && pwd.length() > 0) {
                    if (sender != null)
                        sender.login(c.lastUser().get(), c.session().get());
                }
            }
            action = type > 0 ? "cc.cybenia.im.android.BroadcastConstant.NetworkOpened" : action;
        }

        broadcase(action);
    }

    /**
     * Calls the HTTP user service with the current user and session as headers and reads the first
     * settings page as a map. msgNotify becomes false only when the map holds the string false, so
     * a missing key leaves notifications on. Any failure, including a body that is not a map, is
     * printed and otherwise ignored.
     */
    private void initUserAppConfig() {
        try {
            UserConfig config = app.getUserConfig();
            us.setHeader("user", config.user);
            us.setHeader("session", config.sessionId);
            Map<?, ?> result = (Map<?, ?>) us.list(1).getBody();
            config.msgNotify = !"false".equals(result.get("msgNotify"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the NetworkOpened action carries the network type, 1 or 2, as an extra.
     */
    private void broadcase(String action) {
        Intent i = new Intent(action);
        if ("cc.cybenia.im.android.BroadcastConstant.NetworkOpened".equals(action))
            i.putExtra("network.type", networkOpen);

        sendBroadcast(i);
    }

    /**
     * Builds the server list. With nothing cached it is the default server alone. Otherwise the
     * default is appended to the cached list unless it already appears, so a cached a,b becomes
     * a,b followed by IM_SERVER. The client is created once and reused across logins, and only its
     * network flag is refreshed on each call.
     */
    private void initClient() {
        if (user != null) {
            if (client == null) {
                String server = app.getConfig().servers().get();
                if (server == null || server.length() == 0)
                    server = Constants.IM_SERVER;
                else if (server.indexOf(Constants.IM_SERVER) == -1)
                    server += "," + Constants.IM_SERVER;

                client = new ConnectManager(server) {
                    @Override
                    public void log(String info) {
                        android.util.Log.i("tag", info);
                    }
                };
                client.setSelectServers(false);
            }
            client.setNetwork(networkOpen > 0);
        }
    }

    /**
     * Marks the stored message with flag 3, the failed state, and broadcasts SendFailed without
     * naming the message.
     */
    void sendFailed(MessageCommand msg) {
        app.getDbHelper().updateMsg(msg.getMsgid(), msg.getTime(), 3);

        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));
    }

    /**
     * Has three outcomes. With no network, or no authenticated client, the message is marked 3 at
     * the current time and SendFailed is broadcast with its id. A successful send marks it 2 and
     * broadcasts SendSuccess. A failed send while the network is still up queues the command for
     * resending and leaves the message unmarked.
     */
    void sendMsg(Msg msg) {
        if (!util.isNetworkConnected()) {
            app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), 3);
            Intent failed = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
            failed.putExtra("msg.send", msg.msgid);
            sendBroadcast(failed);
            return;
        }

        MessageCommand mc = new MessageCommand();
        mc.setAction("02");
        if (client != null && client.isAuthed()) {
            mc.setMsgid(msg.msgid);
            mc.setFrom(app.getUserConfig().user);
            mc.setTo(msg.to);
            mc.setMethod(msg.method);
            mc.setText(msg.text);
            mc.setTime(msg.time);
            mc.setType(msg.type);
            // The server's MessageReturn may be read before this thread marks the message sent;
            // it waits on the same lock, so it is the one that stays.
            synchronized (this) {
            if (client.send(mc)) {
                afterMsgSend(msg.msgid, null, msg.time, 2, msg.type);
            } else {
                if (util.isNetworkConnected()) {
                    rs.add(mc);
                } else {
                    app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), 3);
                    Intent failed = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
                    failed.putExtra("msg.send", mc.getMsgid());
                    sendBroadcast(failed);
                }
            }
            }
        } else {
            app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), 3);
            Intent failed = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
            failed.putExtra("msg.send", mc.getMsgid());
            sendBroadcast(failed);
        }
    }

    /**
     * Drops the command without a word when no client exists. UpdateInfo is broadcast whether or
     * not the send succeeded.
     */
    void sendCommand(Command c) {
        if (client != null) {
            client.send(c);
            sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.UpdateInfo"));
        }
    }


    /**
     * Saves the flag and time on the stored message and broadcasts the optional begin action
     * first. It then broadcasts SendSuccess for flag 2 and SendFailed for any other flag, each
     * carrying the message id and type.
     */
    private void afterMsgSend(String msgid, String begin, long time, int flag, int type) {
        app.getDbHelper().updateMsg(msgid, time, flag);
        if (begin != null) sendBroadcast(new Intent(begin));
        Intent i = null;
        if (flag == 2) {
            i = new Intent("cc.cybenia.im.android.BroadcastConstant.SendSuccess");


        } else {
            i = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
        }
        i.putExtra("msg.send", msgid);
        i.putExtra("msg.type", type);
        sendBroadcast(i);
    }
    private Notification notification;

    /**
     * Does nothing unless the setNotify setting is the string 0. It increments a per-user notice
     * counter in shared preferences, uses the old value as the PendingIntent request code, and
     * posts under the given id. The small icon depends on type: 2 and 1 each get their own icon,
     * and any other type gets none.
     */
    private void sendNotify(int id, String ticker, String text,
                            String icon, android.content.Intent ln, int type) {

        if("0".equals(app.getConfig().setNotify().get())) {
            SharedPreferences sp = app.getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication_" +
                    "_AppConfig", MODE_PRIVATE);
            // For example, a stored count of 4 is written back as 5, and 4 becomes the request
            // code. The commit finishes before readFlag goes out, so receivers read the new count.
            int nofiId = sp.getInt(app.getUserConfig().user + "notifyCount", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(app.getUserConfig().user + "notifyCount", nofiId + 1);
            editor.commit();
            Intent it = new Intent("cc.cybenia.edu.zksc.readFlag");
            app.sendBroadcast(it);

            int flag = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), nofiId,
                    ln, flag);

            NotificationManager nm = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "1";
                String CHANNEL_ONE_NAME = "channel_name";
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ONE_ID,
                                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(this);
                builder.setContentText(text)
                        .setContentTitle("通知")
                        .setContentIntent(pi)
                        .setTicker(ticker)

                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false);
                builder.setChannelId(CHANNEL_ONE_ID);
                if (type == 2) {
                    builder.setSmallIcon(R.drawable.icon);
                } else if (type == 1) {
                    builder.setSmallIcon(R.drawable.ic_icon);
                }
                Notification notification = builder.build();
                // Also replaces the notification field that onCreate set.
                nm.notify(id, this.notification = notification);
            } else {
                NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
                nb.setContentTitle("通知")
                        .setContentText(text)
                        .setContentIntent(pi)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())

                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(false)
                        .setOngoing(false);
                if (type == 2) {
                    nb.setSmallIcon(R.drawable.icon);
                } else if (type == 1) {
                    nb.setSmallIcon(R.drawable.ic_icon);
                }


                // Before Android 8 the notification itself carries vibration and a green LED
                // blinking 500 ms on and 500 ms off.
                Notification n = nb.build();
                n.defaults |= Notification.DEFAULT_VIBRATE;//振动效果
                n.ledARGB = 0xff00ff00;
                n.ledOnMS = 500;
                n.ledOffMS = 500;
                n.flags |= Notification.FLAG_SHOW_LIGHTS;//灯光好闪效果
                nm.notify(id, n);

            }
        }
    }

    void sendMessageNotify(Msg msg) {
        // The id is incremented before the checks, so a skipped message still uses up an id.
        // Nothing is shown unless a user is logged in and setNotify is the string 0.
        nofiID++;

        if (app.getUserConfig() == null || !"0".equals(app.getConfig().setNotify().get())) return;

        ui = new UserInfo();
        // A message with method msg points at its sender, with type 0. Any other method, such as
        // gmsg, points at its recipient and is typed 1, the group type that query uses.
        ui.type = "msg".equals(msg.method) ? 0 : 1;
        ui.uid = "msg".equals(msg.method) ? msg.from : msg.to;

        // A message whose target is the user's own id raises a toast instead of a notification.
        if (app.getUserConfig().user.equals("" + ui.uid)) {

            Toast.makeText(this, "不能与自己聊天", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = getNotifyText(msg);
        // Only the text before the first &&&&& marker is shown, so hello&&&&&extra shows hello,
        // and text without the marker is shown whole. A null text throws, which is caught and
        // leaves the array empty, so the raw text is used instead.
        String[] notify = new String[0];
        try {
            notify = text.split("&&&&&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = app.getChatActivity();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        // The incremented count gives each chat notification its own PendingIntent, so an earlier
        // one is not reused.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), count++, i,
                flag);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "1";
            String CHANNEL_ONE_NAME = "channel_name";
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ONE_ID,
                            CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this);
            if (notify != null && notify.length > 0) {
                builder.setContentText(notify[0])
                        .setTicker(notify[0]);
            } else {
                builder.setContentText(text)
                        .setTicker(text);
            }
            if (notify != null && notify.length > 0) {
                builder.setContentText(notify[0])
                        .setTicker(notify[0]);
            } else {
                builder.setContentText(text)
                        .setTicker(text);
            }

            builder.setContentTitle("通知")
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)

                    .setOngoing(false);
            builder.setChannelId(CHANNEL_ONE_ID);
            if (notify != null && notify.length > 0) {
                builder.setContentText(notify[0])
                        .setTicker(notify[0]);
            } else {
                builder.setContentText(text)
                        .setTicker(text);
            }
            builder.setSmallIcon(R.drawable.icon);
            Notification notification = builder.build();

            nm.notify(nofiID, notification);

        } else {
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
            nb.setContentTitle("消息")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.icon);

            if (notify != null && notify.length > 0) {
                nb.setContentText(notify[0])
                        .setTicker(notify[0]);
            } else {
                nb.setContentText(text)
                        .setTicker(text);
            }

            Notification n = nb.build();
            n.defaults |= Notification.DEFAULT_VIBRATE;//振动效果
            n.ledARGB = 0xff00ff00;
            n.ledOnMS = 500;
            n.ledOffMS = 500;
            n.flags |= Notification.FLAG_SHOW_LIGHTS;//灯光好闪效果
            nm.notify(nofiID, n);

        }


    }

    /**
     * Type 0 shows the message text itself. Types 1, 2 and 3 get a fixed prompt with a bracketed
     * media label, and any other type gets a generic prompt.
     */
    private String getNotifyText(Msg msg) {
        switch (msg.type) {
            case 0:
                return msg.text;
            case 1:
                return "您收到了一条消息:[图片]";
            case 2:
                return "您收到了一条消息:[语音]";
            case 3:
                return "您收到了一条消息:[图文]";
            default:
                return "您收到了一条消息";
        }
    }

    void sendreFriend() {
        rs.startResend(IMService.this);
        sender.synFriends();
    }

    void sendGroupRes() {
        rs.startResend(IMService.this);

        sender.synGroups();
    }

    void sendGroupMem(Intent in) {
        String groupId = in.getStringExtra("groupId");
        rs.startResend(IMService.this);
        // A missing groupId extra arrives as null and becomes the text null inside the stored
        // sync-time key.
        sender.synGroupMembers(groupId);
    }

    /**
     * Binder returned to bound screens. Besides forwarding sends and sync requests, it handles
     * login and logout. It is also the Runnable that calls client.start with the current handler
     * on a separate thread.
     */
    public class MessageSenderImpl extends Binder implements MessageSender, Runnable {
        /**
         * How long login waits for authentication before treating the attempt as a network error.
         */
        private static final long CONN_TIMEOUT = 10 * 1000;
        private CommandHandlerImpl handler;

        @Override
        public void send(Msg msg) {
            sendMsg(msg);
        }

        @Override
        public void login(String user, String session) {
            // When the same user is already authenticated, login only reports success again and
            // does not reconnect.
            if (user.equals(IMService.this.user) && IMService.this.client != null && IMService.this.client.isAuthed()) {
                broadcase("cc.cybenia.im.android.BroadcastConstant.LoginSuccess");
                return;
            }

            // The user is recorded even when offline, because onNetworkStatusChange reconnects
            // only when a user is set.
            IMService.this.user = user;

            if (networkOpen > 0) {
                // A fresh handler carries this session into the next auth command. initClient must
                // run before the thread starts so that run finds a client.
                handler = new CommandHandlerImpl(session);
                initClient();
                new Thread(this).start();
                try {
                    // After 10 seconds, either no client or an unauthenticated client counts as a
                    // network error. In the second case the client is destroyed and cleared, so
                    // the next login builds a new one. schedule throws once onDestroy has
                    // cancelled the timer, and that is caught here.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (client == null) {
                                broadcase("cc.cybenia.im.android.BroadcastConstant.NetworkError");
                            } else if (!client.isAuthed()) {
                                client.destroy();
                                client = null;
                                broadcase("cc.cybenia.im.android.BroadcastConstant.NetworkError");
                            }
                        }
                    }, CONN_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // While offline, login only broadcasts the generic Network action.
                broadcase("cc.cybenia.im.android.BroadcastConstant.Network");
            }
        }

        @Override
        public void logout() {
            // Does nothing without a client. Otherwise it clears all notifications and broadcasts
            // Logout, then closes the client and runs app.logout.
            if (client != null) {
                nm.cancelAll();
                Intent logout = new Intent("cc.cybenia.im.android.BroadcastConstant.Logout");
                sendBroadcast(logout);
                client.destroy();
                app.logout();
                client = null;
            }
        }

        @Override
        public void run() {
            if (client != null) client.start(handler);
        }

        @Override
        public void query(UserInfo ui) {
            // Type 0 requests user info and type 1 requests group info. Any other type sends
            // nothing.
            switch (ui.type) {
                case 0:
                    UserInfoCommand uic = new UserInfoCommand();
                    uic.setUser(ui.uid);
                    uic.setAction("20");
                    sendCommand(uic);
                    break;
                case 1:
                    GroupInfoCommand gic = new GroupInfoCommand();
                    gic.setGroupid(ui.uid);
                    gic.setAction("21");
                    sendCommand(gic);
                    break;
            }

        }


        @Override
        public boolean isNetworkOpen() {
            return networkOpen > 0;
        }

        @Override
        public UserInfo getInfo() {
            return ui;
        }

        @Override
        public void synFriends() {
            // Requests friend changes since the last sync time stored for this user, which is 0
            // when none is stored. onFriendInfoReturn saves the returned time and calls this again
            // while batches keep arriving.
            if (app != null && app.getUserConfig() != null) {
                SharedPreferences sps = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication_" +
                        "_AppConfig", MODE_PRIVATE);
                long lastSyn = sps.getLong(app.getUserConfig().user + "synFriend", 0);
                FriendInfoCommand fc = new FriendInfoCommand();
                fc.setAction("22");
                fc.setLastSyn(lastSyn);
                fc.setType(0);
                sendCommand(fc);
            }
        }

        @Override
        public void synGroups() {
            if (app != null && app.getUserConfig() != null) {
                SharedPreferences sps = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication_" +
                        "_AppConfig", MODE_PRIVATE);
                // Group sync uses the same command with type 1 and its own per-user time key.
                long lastSyn = sps.getLong(app.getUserConfig().user + "synGroup", 0);
                Log.i("TAG", "synGroups+time=" + lastSyn);
                FriendInfoCommand fc = new FriendInfoCommand();
                fc.setAction("22");
                fc.setLastSyn(lastSyn);
                fc.setType(1);
                sendCommand(fc);
            }
        }

        @Override
        public void synGroupMembers(String groupId) {
            if (app != null && app.getUserConfig() != null) {
                SharedPreferences sps = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication_" +
                        "_AppConfig", MODE_PRIVATE);
                // The key joins the user, the group and a suffix, so user u1 and group g7 read
                // u1g7synMember. Each group therefore keeps its own sync time.
                long lastSyn = sps.getLong(app.getUserConfig().user + groupId + "synMember", 0);
                Log.i("TAG", "synGroupMember+time=" + lastSyn);
                FriendInfoCommand fc = new FriendInfoCommand();
                fc.setAction("22");
                fc.setLastSyn(lastSyn);
                fc.setGroupId(groupId);
                fc.setType(2);
                sendCommand(fc);

            }
        }

    }

    /**
     * Receives the server commands the client dispatches. A new instance is made on each login and
     * holds the session to authenticate with.
     */
    private class CommandHandlerImpl extends CommandHandler {
        private String session;
        private ObjectMapper om = new ObjectMapper();

        public CommandHandlerImpl(String session) {
            this.session = session;
            // Unknown JSON fields are ignored, so extra fields in a notice do not make parsing
            // fail.
            om.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
        }

        @Override
        public void beforeClose() {
            super.beforeClose();
            // Resending stops whenever the connection closes.
            rs.stopResend();
        }


        @Override
        protected void onNotifyCommand(ConnectManager cm, NotifyCommand c) {
            try {
                Notify n = om.readValue(c.getJson(), Notify.class);
                Log.i("TAG", "c.getJson()===" + c.getJson());
                nofiID++;
                if (n.content == null || n.content.length() == 0) {
                    n.content = n.description;
                    n.msg = "通知";
                }

                if ("cc.cybenia.edu.zhjx".equals(app.getPackageName())) {
                    Intent i;
                    // The two entrance and bus attendance actions open the safety screen on its
                    // letter tab. A letter opens its detail screen, dormitory attendance opens the
                    // safety screen as is, and anything else opens the main screen on the notice
                    // tab.
                    if( "attendance.device.school_entrance".equals(n.action)
                            || "attendance.device.busschool".equals(n.action)) {
                        i = new Intent(app.getSafetyActivity());
                        i.putExtra("radio", "letter");
                    } else if("letter".equals(n.action)) {
                        i = new Intent(app.getMessengerDetailActivity());
                        i.putExtra("messengerId",n.url);
                        i.putExtra("studenidLetter", n.studentId);
                    } else if("attendance.device.dormitory".equals(n.action)) {
                        i = new Intent(app.getSafetyActivity());
                    } else{
                        i = new Intent(app.getMainActivity());
                        i.putExtra("radio", "notice");
                        i.putExtra("rangeId", nofiID);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    String[] notify = new String[0];
                    try {
                        notify = n.content.split("&&&&&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A notice without an action is neither shown nor announced.
                    if(n.action != null) {
                        // Only evaluation notices are cut at the marker. Every other action shows
                        // the full content.
                        if("evaluation".equals(n.action) && notify != null && notify.length > 0) {
                            sendNotify(nofiID, c.getMsg(), notify[0], null, i, 1);
                        } else {
                            sendNotify(nofiID, c.getMsg(), n.content, null, i, 1);
                        }

                        app.sendBroadcast(new Intent("cc.cybenia.edu.zhjx" +
                                ".updateNotify"));

                    }
                } else {

                    SharedPreferences.Editor editor = getSharedPreferences("cc.cybenia.edu.zksc" +
                            ".common.MyApplication__AppConfig", MODE_PRIVATE).edit();
                    // The server's count replaces the stored per-user notice count. A notification
                    // is raised only for the com.cybenia.sc package with a positive count. The
                    // notice is saved only when that notification was built and it has a type.
                    editor.putInt(app.getUserConfig().user + "notifyCount", n.afficheNum);
                    editor.commit();
                    Intent i = null;
                    if (n.afficheNum > 0 && "com.cybenia.sc".equals(app.getPackageName())) {
                        i = app.getMainActivity();
                        i.putExtra("selectbutton", "notice");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendNotify(nofiID, c.getMsg(), n.content, n.url, i, 2);
                    }
                    if (i != null && n.type != null) {
                        n.msg = c.getMsg();
                        app.getDbHelper().saveNotify(n);
                        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.NewNotify"));
                    }
                    sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.RedPoint"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void cacheServers(String ss) {
            // Stores the server list the client reports. initClient reads it the next time it
            // creates a client.
            app.getConfig().servers().put(ss);
        }

        /**
         * The new sync time is saved before any rows are applied. A row with relation 0 deletes
         * that friend. Other rows are updated in place, inserted when the update changes nothing,
         * and each one triggers a friend-apply broadcast. A non-empty batch requests the next one,
         * so syncing repeats until an empty batch arrives. A type 3 reply always requests one
         * more.
         */
        protected void onFriendInfoReturn(ConnectManager cm, FriendInfoReturn r) {
            SharedPreferences.Editor editor = getSharedPreferences("cc.cybenia.edu.zksc" +
                    ".common.MyApplication__AppConfig", MODE_PRIVATE).edit();
            editor.putLong(app.getUserConfig().user + "synFriend", r.getLastSyn());
            editor.commit();

            if (r.getData().length > 0) {

                for (int i = 0; i < r.getData().length; i++) {
                    if (r.getData()[i].getRelation() == 0) {

                        app.getDbHelper().deleteFriend("0", r.getData()[i].getId());

                    } else {
                        if (app.getDbHelper().updateFrineds(r.getData()[i], r.getType(), r.getGroupId()) == 0) {
                            app.getDbHelper().insertFriends(r.getData()[i], r.getType(), "" + r
                                    .getLastSyn(), r.getGroupId());

                        } else {
                            app.getDbHelper().x = 0;
                        }
                        app.sendBroadcast(new Intent("cc.cybenia.edu.zksc" +
                                ".receiverFriendApply"));
                    }

                }
                sender.synFriends();
                IMService.this.sendBroadcast(new Intent("cc.cybenia.zksc.edu.contactfragmentupdata"));
            }
            if (r.getType() == 3) {
                sender.synFriends();
            }

        }

        /**
         * Follows the same pattern as friends but keyed by group. Members with relation 0 are
         * deleted from that group, and any non-empty batch requests the next batch for the same
         * group.
         */
        protected void onGroupMemberReturn(ConnectManager cm, GroupMemberReturn r) {
            SharedPreferences.Editor editor = getSharedPreferences("cc.cybenia.edu.zksc" +
                    ".common.MyApplication__AppConfig", MODE_PRIVATE).edit();
            editor.putLong(app.getUserConfig().user + r.getGroupId() + "synMember", r.getLastSyn());
            editor.commit();
            Log.i("TAG", "synGroupMember+time=" + r.getData().length);
            if (r.getData().length > 0) {

                for (int i = 0; i < r.getData().length; i++) {
                    if (r.getData()[i].getRelation() == 0) {
                        Log.i("TAG", r.getData()[i].getId() + "====" + r.getData()[i].getName());
                        app.getDbHelper().deleteGroupMember(r.getData()[i].getId(), r.getGroupId());

                    } else {
                        if (app.getDbHelper().updateGroupMember(r.getData()[i], r.getType(),
                                r.getGroupId()) == 0) {
                            app.getDbHelper().insertGroupMember(r.getData()[i], r.getType(), r
                                    .getGroupId());

                        } else {
                            app.getDbHelper().x = 0;
                        }
                    }

                }
                sender.synGroupMembers(r.getGroupId());
                IMService.this.sendBroadcast(new Intent("cc.cybenia.zksc.edu.grouppeopleactivity"));
            }

        }

        /**
         * Follows the same pattern for groups. Relation 0 rows are removed through deleteFriend
         * with kind 1, where friends use 0, and any non-empty batch requests another group sync.
         */
        protected void onGroupInfoReturn(ConnectManager cm, GroupInfoReturn r) {
            SharedPreferences.Editor editor = getSharedPreferences("cc.cybenia.edu.zksc" +
                    ".common.MyApplication__AppConfig", MODE_PRIVATE).edit();
            editor.putLong(app.getUserConfig().user + "synGroup", r.getLastSyn());
            editor.commit();
            if (r.getData().length > 0) {
                for (int i = 0; i < r.getData().length; i++) {
                    if (r.getData()[i].getRelation() == 0) {


                        app.getDbHelper().deleteFriend("1", r.getData()[i].getId());

                    } else {
                        if (app.getDbHelper().updateGroup(r.getData()[i], r.getType(), r
                                .getGroupId()) == 0) {
                            app.getDbHelper().insertGroup(r.getData()[i], r.getType(), "" + r
                                    .getLastSyn(), r.getGroupId());
                        } else {
                            app.getDbHelper().x = 0;
                        }
                    }


                }
                sender.synGroups();
                IMService.this.sendBroadcast(new Intent("cc.cybenia.zksc.edu.groupactivity"));
            }

        }

        /**
         * A pushed friend change alerts the screens and starts a friend sync.
         */
        protected void onFriendInfoCommand(ConnectManager cm, FriendInfoCommand fc) {
            Log.i("TAG", "onFriendInfoCommand");
            app.sendBroadcast(new Intent("cc.cybenia.edu.zksc" +
                    ".alertNewFriend"));
            sender.synFriends();
        }

        /**
         * A first login, or a login as a different user, calls app.login with the new session and
         * reloads the user's settings. The same user only gets the new session id. The base class
         * handling runs afterwards.
         */
        @Override
        protected void onAuthReturn(ConnectManager cm, AuthReturn r) {
            if (app.getUserConfig() == null || !user.equals(app.getUserConfig().user)) {
                app.login(user, r.getSessionId());
                initUserAppConfig();

            } else {
                app.getUserConfig().sessionId = r.getSessionId();
            }


            super.onAuthReturn(cm, r);

        }

        @Override
        protected void afterAuth(boolean result) {
            // On success, resending restarts and a friend sync begins. Group and member syncs wait
            // for their own broadcasts.
            broadcase(result ? "cc.cybenia.im.android.BroadcastConstant.LoginSuccess" :
                    "cc.cybenia.im.android.BroadcastConstant.LoginFailed");

            if (result) {
                rs.startResend(IMService.this);

                sender.synFriends();
            }
        }

        @Override
        protected void initAuthCommand(AuthCommand c) {
            c.setAppType(APP_TYPE);
            c.setDevice(app.getConfig().device().get());
            c.setUser(user);
            c.setSession(session);
        }

        @Override
        protected void store(Collection<MessageCommand> msgs) {
            // Cancelling drops a pending refresh from an earlier batch. A new Timer is required
            // because a cancelled one cannot schedule.
            if (msgTimer != null) {
                msgTimer.cancel();
                msgTimer = new Timer();
            }

            // Under this package messages are not stored, though the pending refresh has already
            // been cancelled.
            if ("cc.cybenia.edu.zhjx".equals(app.getPackageName())) {
                return;
            }

            Collection<Msg> lastMsg = new ArrayList<Msg>();
            ArrayList<Msg> ms = new ArrayList<Msg>();
            ArrayList<Msg> unread = new ArrayList<Msg>();
            // This local is the stored user name, used only for the @mention test, and it hides
            // the user field inside this loop.
            String user = app.getConfig().userName().get();
            for (MessageCommand mc : msgs) {
                Msg msg = new Msg();
                msg.flag = mc.getRead() == 1 ? 5 : 4;    //1是已读，0是未读
                msg.from = mc.getFrom();
                if (IMService.this.user.equals(msg.from)) msg.flag = 5;
                msg.method = mc.getMethod();
                msg.msgid = mc.getMsgid();
                msg.text = mc.getText();
                msg.time = mc.getTime();
                msg.to = mc.getTo();
                msg.type = mc.getType();

                // Only messages in a session other than the current one can count as unread. That
                // happens when the session flag has bit 0 clear, when no flag is stored, or when a
                // group text message contains @ plus the user name. For example, flag 1 counts
                // only on a mention.
                if (app.getDbHelper() != null && app.getDbHelper().isNotCurrent(msg)) {
                    ChatSession s = DatabaseHelper.findSession(app.getUserConfig().user, msg);
                    if (s != null && s.to != null) {
                        Integer f = app.getDbHelper().getSessionFlag(s.to);
                        if (f != null && (f.intValue() & 0x00000001) == 0) {
                            unread.add(msg);
                        } else if(f != null && ("gmsg".equals(msg.method)&&msg.type == 0 && msg.text.contains("@" +user))) {
                            unread.add(msg);
                        }
                        if (f == null) {
                            unread.add(msg);
                        }

                    }
                }
                if (app.getDbHelper() != null && !app.getDbHelper().isNotCurrent(msg)) {
                    ms.add(msg);
                }
                lastMsg.add(msg);
            }
            app.getDbHelper().insertMsg(new ArrayList<Msg>(lastMsg));
            if (ms.size() > 0) {
                IMService.this.sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.MsgReceivedRefresh"));    //刷新聊天页面
            }
            if (lastMsg.size() > 0) {
                // getLast picks the newest unread message not sent by this user.
                if (unread.size() != 0) {
                    last = getLast(unread);                                                                    //调出通知
                }
                // One second later the message list and the unread total refresh, and the pending
                // message, if any, is notified and cleared.
                msgTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.MsgReceived"));       //刷新消息列表
                        app.sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant" +
                                ".TotalUnread"));
                        if (last != null) {
                            sendMessageNotify(last);
                            last = null;
                        }
                    }
                }, 1000);

            }
        }

        /**
         * Walks from the end so the latest message not sent by the connected user wins. It returns
         * null when every message is the user's own.
         */
        private Msg getLast(List<Msg> msgs) {
            for (int i = msgs.size() - 1; i > -1; i--) {
                Msg msg = msgs.get(i);
                if (!user.equals(msg.from)) return msg;
            }
            return null;
        }

        /**
         * Status 1 gives flag 2. Status 2 broadcasts SendNotMembers and status 0 broadcasts
         * SendDisabled, both with flag 3. Any other status leaves flag 0, which afterMsgSend
         * reports as SendFailed. The broadcast type is always 1.
         */
        protected void onMessageReturn(ConnectManager cm, MessageReturn r) {
            rs.remove(r);
            int flag = 0;           //2发送消息成功，3发送消息失败
            String begin = null;
            switch (r.getStatus()) {

                case 1:
                    flag = 2;
                    break;

                case 2:
                    begin = "cc.cybenia.im.android.BroadcastConstant.SendNotMembers";
                    flag = 3;
                    break;
                case 0:
                    begin = "cc.cybenia.im.android.BroadcastConstant.SendDisabled";
                    flag = 3;
                    break;
            }
            synchronized (IMService.this) {
                afterMsgSend(r.getMsgid(), begin, r.getTime(), flag, 1);
            }
        }

        @Override
        protected void storeUserInfo(InfoReturn ir) {
            // Saves the info as type 0 and broadcasts its key as the uid.
            UserInfo info = storeInfo(ir, 0);
            Intent i = new Intent("cc.cybenia.im.android.BroadcastConstant.UserInfo");
            i.putExtra("user.info", info.uid);
            sendBroadcast(i);
        }

        @Override
        protected void storeGroupInfo(InfoReturn ir) {
            UserInfo info = storeInfo(ir, 1);
            Intent i = new Intent("cc.cybenia.im.android.BroadcastConstant.GroupInfo");
            i.putExtra("user.info", info.uid);
            sendBroadcast(i);
        }

        /**
         * Copies the name, portrait and key into a UserInfo of the given type, 0 for a user or 1
         * for a group, and stores it. The key becomes the uid that the caller broadcasts.
         */
        private UserInfo storeInfo(InfoReturn ir, int type) {
            UserInfo info = new UserInfo();
            info.name = ir.getName();
            info.pic = ir.getPortrait();
            info.type = type;
            info.uid = ir.getKey();
            app.getDbHelper().storeUserInfo(info);
            return info;
        }

    }

}
