package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * The server's answer to whether instant messaging with students is open (StudentService.getImOpen):
 * {"status":1,"isOpen":true}.
 */
public class GetImOpenBean implements Serializable {
    private boolean isOpen;

    public boolean isOpen() {
        return isOpen;
    }
}
