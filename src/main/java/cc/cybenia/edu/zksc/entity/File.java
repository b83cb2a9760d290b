package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * 文件实体类
 */
public class File implements Serializable{

    /**
     * 文件名称
     */
    public String name;

    /**
     * 语音识别结果
     */
    public String soundStrings;

    /**
     * 是否上传 0代表没有上传，1代表上传
     */
    public int isUpload;

    /**
     * 文件本地路径
     */
    public String localPath;

    /**
     * 文件服务器地址
     */
    public String url;

    /**
     * 下标（用于图片的下标）
     */
    public int indexNum;

    /**
     * 文件类型（0-语音，1-图片）
     */
    public int type;
}
