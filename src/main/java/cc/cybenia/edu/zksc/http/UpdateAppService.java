package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.AdResult;
import cc.cybenia.edu.zksc.entity.UpdateResult;

import org.springframework.http.ResponseEntity;

/**
 * App update check and advertising lookup; UpdateAppService_ never sends the stored headers.
 */
public interface UpdateAppService
{

    public abstract String getHeader(String s);

    public abstract void setHeader(String s, String s1);

    public abstract ResponseEntity<UpdateResult> updateApp(String s, String s1, Long long1);

    public abstract ResponseEntity<AdResult> findAdvertising(String s, String s1);
}
