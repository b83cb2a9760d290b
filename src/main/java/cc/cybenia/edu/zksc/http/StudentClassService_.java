package cc.cybenia.edu.zksc.http;

import android.content.Context;

/**
 * The service the statistics screens get injected; StudentClassService declares no request.
 */
public final class StudentClassService_ implements StudentClassService {

    public StudentClassService_(Context ctx) {
    }
}
