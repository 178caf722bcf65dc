/*
 * Reads AppInfo records from UTF-8 XML using Android's pull parser in a single pass over events.
 * Each app start tag creates a new AppInfo. Each recognised child element fills one field from the
 * text event that follows it. Each app end tag appends the record to the list. Integer fields go
 * through parseInt and boolean fields through parseBoolean, and serialize returns null.
 */
package com.jd.jalvadex.share.parse;

import android.util.Xml;

import com.jd.jalvadex.share.bean.AppInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullAppParser implements AppParse {
    @Override
    public List<AppInfo> parse(InputStream is) throws Exception {
        // Stays null until the START_DOCUMENT event, where the list is created.
        List<AppInfo> apps = null;
        // Holds the record being filled between an app start tag and its matching end tag.
        AppInfo app = null;
        // 由android.util.Xml创建一个XmlPullParser实例
        XmlPullParser parser = Xml.newPullParser();
        // 设置输入流 并指明编码方式
        parser.setInput(is, "UTF-8");
        // A freshly set input starts at START_DOCUMENT, so the first pass of the loop creates the
        // list.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    apps = new ArrayList<AppInfo>();
                    break;
                case XmlPullParser.START_TAG:
                    // Names are matched case-sensitively with equals, and "app" and "id" are
                    // lowercase while the rest are capitalised, so the input must use exactly
                    // these spellings.
                    if (parser.getName().equals("app")) {
                        app = new AppInfo();
                    } else if (parser.getName().equals("id")) {
                        // One next() moves onto the element's text, for example 7 in <id>7</id>.
                        // The loop's own next() then reaches the id end tag, which is ignored.
                        eventType = parser.next();
                        app.setId(Integer.parseInt(parser.getText()));
                    } else if (parser.getName().equals("Name")) {
                        eventType = parser.next();
                        app.setName(parser.getText());
                    } else if (parser.getName().equals("SortId")) {
                        eventType = parser.next();
                        app.setSortId(Integer.parseInt(parser.getText()));
                    } else if (parser.getName().equals("AppId")) {
                        eventType = parser.next();
                        app.setAppId(parser.getText());
                    } else if (parser.getName().equals("AppKey")) {
                        eventType = parser.next();
                        app.setAppKey(parser.getText());
                    } else if (parser.getName().equals("AppSecret")) {
                        eventType = parser.next();
                        app.setAppSecret(parser.getText());
                    } else if (parser.getName().equals("AppName")) {
                        eventType = parser.next();
                        app.setAppName(parser.getText());
                    } else if (parser.getName().equals("AppIcon")) {
                        eventType = parser.next();
                        app.setAppIcon(parser.getText());
                    } else if (parser.getName().equals("RedirectUrl")) {
                        eventType = parser.next();
                        app.setRedirectUrl(parser.getText());
                    } else if (parser.getName().equals("ShareByAppClient")) {
                        eventType = parser.next();
                        // parseBoolean gives true only for the text "true" in any letter case; any
                        // other text gives false.
                        app.setShareByAppClient(Boolean.parseBoolean(parser.getText()));
                    } else if (parser.getName().equals("BypassApproval")) {
                        eventType = parser.next();
                        app.setByPassApproval(Boolean.parseBoolean(parser.getText()));
                    } else if (parser.getName().equals("Enable")) {
                        eventType = parser.next();
                        app.setEnable(Boolean.parseBoolean(parser.getText()));
                    } else if (parser.getName().equals("JustInterface")) {
                        eventType = parser.next();
                        app.setJustInterface(Boolean.parseBoolean(parser.getText()));
                    }
                    // Start tags with other names are skipped, and their text passes as TEXT
                    // events that no case handles.
                    break;
                case XmlPullParser.END_TAG:
                    // Only the app end tag commits a record, so the list keeps document order.
                    if (parser.getName().equals("app")) {
                        apps.add(app);
                        // Cleared so that the next record is built fresh from the next app start
                        // tag.
                        app = null;
                    }
                    break;
            }
            // 进入下一个元素并触发相应事件
            eventType = parser.next();
        }
        // Holds one entry per app element; if there are none, the list is empty.
        return apps;
    }

    @Override
    public String serialize(List<AppInfo> persons) throws Exception {
        // Always returns null; nothing is written.
        return null;
    }
}
