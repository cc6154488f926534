/*
 * Parses an update response into an Update. The top-level object must hold a "version" object, and
 * its content, downloadurl, updatetime, versioncode and versionshow entries are each copied as
 * strings. A missing key throws JSONException.
 */
package fensazo.wxxh.duokai.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToJson {
    public static Update jsonToupdate(String jsonstr) throws JSONException {
        JSONObject jo=new JSONObject(jsonstr);
        Update udt=new Update();
        JSONObject jjo=jo.getJSONObject("version");
        udt.setContent(jjo.get("content").toString());
        udt.setDownloadurl(jjo.get("downloadurl").toString());
        udt.setUpdatetime(jjo.get("updatetime").toString());
        udt.setVersioncode(jjo.get("versioncode").toString());
        udt.setVersionshow(jjo.get("versionshow").toString());
        return udt;
    }
}
