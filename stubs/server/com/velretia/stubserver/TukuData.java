package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: the tuku API's data, section "tuku" of
 * data.json (field names as there), changed in memory by TukuRoutes.
 */
public class TukuData {
    public int pageSize;
    /** The last id given out; new users, folders, pictures and submissions count on from it. */
    public int lastId;
    public List<User> users;
    public List<Folder> folders;
    /** Newest first. */
    public List<Picture> pictures;
    /** The calls that photos are submitted to: type 1 theme, 2 keyword. */
    public List<Choice> choices;
    /** Newest first. */
    public List<Submission> submissions;
    /** The code that the last captcha image shows (one client at a time). */
    public String imageCode;
    /** Phone to the SMS code sent to it; the stand-in sends no SMS, a test reads the code here. */
    public Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded pictures and ID card photos by id, served at upload/{id}.jpg. */
    public Map<String, byte[]> files = new HashMap<>();

    public static TukuData get() {
        return State.get().section("tuku", TukuData.class);
    }

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public User user(Request request) {
        String id = request.userId();
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new Reply.Failure(-1001, "请先登录");
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The logged-in user's folder with that id. */
    public Folder folder(Request request, String id) {
        String userId = request.userId();
        for (Folder folder : folders) {
            if (folder.id.equals(id) && folder.userId.equals(userId)) {
                return folder;
            }
        }
        throw new Reply.Failure(-1, "文件夹不存在");
    }

    public List<Picture> pictures(String folderId) {
        List<Picture> list = new ArrayList<>();
        for (Picture picture : pictures) {
            if (picture.folderId.equals(folderId)) {
                list.add(picture);
            }
        }
        return list;
    }

    public static class User {
        public String id;
        public String phone;
        public String password;
        public String nickname;
        public String realname;
        public String qq;
        public String headImgUrl;
        public String idImgUrl;
        /** Cents paid out so far. */
        public int withdrawn;
        /** Alipay accounts that earnings are paid to. */
        public List<String> accounts = new ArrayList<>();
    }

    public static class Folder {
        public String id;
        public String userId;
        public String name;
    }

    public static class Picture {
        public String id;
        public String folderId;
        public String url;
    }

    public static class Choice {
        public String id;
        public int type;
        public String name;
    }

    /** A picture submitted to a call: "review", then "rejected" or "adopted" (earning reward cents). */
    public static class Submission {
        public String id;
        public String userId;
        public String choiceId;
        public String folderName;
        public String url;
        public String state;
        public int reward;
        /** Seconds. */
        public long time;
    }
}
