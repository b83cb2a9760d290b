/*
 * Declares school calendar lookups (detail for one calendar id returned as an array, and the full
 * list returned as one SchoolCalendars object), plus a form submission and the header store.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.SchoolCalendar;
import cc.cybenia.edu.zksc.entity.SchoolCalendars;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public abstract interface FunctionsServices
{
  public abstract String getHeader(String name);

  public abstract ResponseEntity<SchoolCalendar[]> getSchoolCalDetail(String calendarId);

  public abstract ResponseEntity<SchoolCalendars> getSchoolCals();

  public abstract void setHeader(String name, String value);

  public abstract ResponseEntity<Result> submitFunctions(MultiValueMap form);
}
