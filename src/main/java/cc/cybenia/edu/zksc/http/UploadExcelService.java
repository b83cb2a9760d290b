/*
 * Declares the header accessors and one upload that posts a multi-value map and expects a
 * PhoneData reply.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.PhoneData;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public interface UploadExcelService
{

    public abstract String getHeader(String key);

    public abstract void setHeader(String key, String value);

    public abstract ResponseEntity<PhoneData> uploadExcel(MultiValueMap<String, Object> multivaluemap);
}
