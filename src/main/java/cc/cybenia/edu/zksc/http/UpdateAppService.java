/*
 * Declares the header accessors and two lookups: an app update check by key, version and a Long t,
 * and an advertising query by app type and ad type.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.AdResult;
import cc.cybenia.edu.zksc.entity.UpdateResult;

import org.springframework.http.ResponseEntity;

public interface UpdateAppService
{

    public abstract String getHeader(String key);

    public abstract void setHeader(String key, String value);

    public abstract ResponseEntity<UpdateResult> updateApp(String key, String version, Long t);

    public abstract ResponseEntity<AdResult> findAdvertising(String appType, String adType);
}
