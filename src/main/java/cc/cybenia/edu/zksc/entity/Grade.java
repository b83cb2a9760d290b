/*
 * Extends CommonResult with one grade's fields plus list and data arrays of Grade, so an instance
 * can nest further Grades; children, clazzs and classList are three separate Clazz lists.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class Grade extends CommonResult implements Serializable {
    public int id;
    public int pInstId;
    public String name;
    public List<Clazz> children;
    public int[] classIds;
    public int[] courseIds;
    public boolean isSelected;
    public Grade[] list;
    public Grade[] data;
    public List<Clazz> clazzs;
    public List<Clazz> classList;
}
