/*
 * Declares the header accessors and six calls. One lists entries keyed by lastId, user and school.
 * Four look up detail, delete, results and range by user and school, and three of these also take
 * an id. The last one adds an entry from string form fields.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.HomeWorkDetail;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.VoteRange;
import cc.cybenia.edu.zksc.entity.VoteResult;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface VoteService
{

    public abstract String getHeader(String key);

    public abstract void setHeader(String key, String value);

    public abstract ResponseEntity<HomeWorks> list(String lastId, String userId, String schoolId);

    public abstract ResponseEntity<HomeWorkDetail> getVoteDetail(int id, String userId, String schoolId);

    public abstract ResponseEntity<Result> delVote(int id, String userId, String schoolId);

    public abstract ResponseEntity<VoteResult> getVoteResult(int id, String userId, String schoolId);

    public abstract ResponseEntity<VoteRange> getVoteRange(String userId, String schoolId);

    /**
     * Takes only String values, so its body can be posted as plain form fields.
     */
    public abstract ResponseEntity<Result> add(LinkedMultiValueMap<String, String> linkedmultivaluemap);
}
