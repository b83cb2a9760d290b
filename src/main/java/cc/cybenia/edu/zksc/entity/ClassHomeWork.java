/*
 * Pairs one homework with its per-class homework record under an id.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class ClassHomeWork implements Serializable {

    public HomeWork													homework;
    public HomeWorkClazz											cHomework;
    public int																id;
}
