package cc.cybenia.android.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.cybenia.android.im.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 过滤掉重复消息
 */
class InsertMsgCallback implements DatabaseHelper.Callback<Void> {
    Collection<Msg> msgs;
    UserInfo info;
    String user;
    private static final Lock LOCK = new ReentrantLock();
    /**
     * Starts in (-100000, 0] and only counts down, so placeholder ids are non-positive numbers
     * such as "-4210", then "-4211".
     */
    private int temp = -(int) (Math.random() * 100000);

    private void removeRepeatAndInserted(SQLiteDatabase db) {
        Map<String, Msg> map = new HashMap<>();
        StringBuilder sb;
        Cursor cursor = null;
        //1.collection换成array,遍历
        for (Msg m : msgs.toArray(new Msg[msgs.size()])) {
            //2.null的msgId,from,text都会有问题,给它new
            if (m.msgid == null) {
                m.msgid = temp + "";
                temp--;
            }
            if (m.from == null) {
                m.from = temp + "";
                temp--;
            }
            if (m.text == null) {
                m.text = " ";
            }
            //3.map过滤
            map.put(m.msgid + "_" + m.from + "_" + m.text, m);
        }
        //4.遍历拼接sql where子句
        sb = new StringBuilder();
        List<String> params = new ArrayList<>();
        for (Msg m : map.values()) {
            sb.append("or (msgid = ?  and msgfrom = ? and text = ? )");
            params.add(m.msgid);
            params.add(m.from);
            params.add(m.text);
        }
        //5.查询库
        try {
            cursor = db.query("msg",
                    new String[]{"msgid", "msgfrom", "text"},
                    sb.substring(3), params.toArray(new String[params.size()]), null, null, null);
            while (cursor.moveToNext()) {
                map.remove(cursor.getString(0) + "_" + cursor.getString(1) + "_" + cursor.getString(2));
            }
            // Only messages not already in the table remain. HashMap values do not keep the
            // arrival order.
            msgs = map.values();
        } finally {
            DatabaseHelper.close(cursor);
        }
    }

    @Override
    public Void exec(SQLiteDatabase db) {
        // The lock is static, so all instances take turns. Two batches cannot both pass the
        // duplicate check and insert the same message.
        LOCK.lock();
        try {
            removeRepeatAndInserted(db);
            Map<String, ChatSession> map = new HashMap<>();
            for (Msg e : msgs) {
                DatabaseHelper.insertMsg(db, e);
                ChatSession s = DatabaseHelper.findSession(user, e);
                if (s != null) {
                    // Unread counts only flag-4 messages; with no user info, every such message
                    // counts.
                    if (isNotCurrent(e) && e.flag == 4) {
                        s.unread++;
                    }
                    // Sessions are keyed by method and target. Each is written once, after all
                    // messages are inserted.
                    map.put(s.method + "$" + s.to, s);
                }
            }
            for (ChatSession e : map.values()) {
                DatabaseHelper.insertSession(db, e);
            }
        } finally {
            LOCK.unlock();
        }
        return null;
    }

    private boolean isNotCurrent(Msg e) {
        boolean isnt = true;

        if (info != null) {
            if ("msg".equals(e.method)) {
                if (e.to.equals(user)) {
                    isnt = !e.from.equals(info.uid);
                } else {
                    isnt = !e.to.equals(info.uid);
                }
            } else if ("gmsg".equals(e.method)) {
                isnt = !e.to.equals(info.uid);
            }
        }
        return isnt;
    }
}
