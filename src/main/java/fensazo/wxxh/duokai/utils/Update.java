/*
 * Holds the fields parsed from the update JSON. versioncode is kept as a string, and
 * SettingActivity parses it as an int to compare against the installed version.
 */
package fensazo.wxxh.duokai.utils;

/** The update that the server offers; ToJson fills it. */
public class Update {
    private String content;
    private String downloadurl;
    /**
     * It has a setter but no getter, so nothing reads it back.
     */
    private String updatetime;
    private String versioncode;
    private String versionshow;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionshow() {
        return versionshow;
    }

    public void setVersionshow(String versionshow) {
        this.versionshow = versionshow;
    }
}
