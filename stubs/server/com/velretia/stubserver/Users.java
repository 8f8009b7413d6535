package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement server for running the app here: the accounts, section "users" of
 * data.json (field names as there), with what the account routes keep beside them in memory: the
 * captcha codes issued, the phones verified, the account each device (openid) last used and the
 * feedback received.
 */
public class Users extends ArrayList<Users.User> {
    /** The code that the last captcha image stands for (a test reads it as a person reads the image). */
    public String imageCode;
    /** Phone to the SMS code last sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose SMS code was checked (user/check_reg): they may register or become a new binding. */
    public final Set<String> checkedPhones = new HashSet<>();
    /** Tokens given by captcha/check, to the phone they prove (the ciku API's registration takes them). */
    public final Map<String, String> tokens = new HashMap<>();
    /** Device (openid) to the id of the account last used on it. */
    public final Map<String, String> devices = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();

    public static Users get() {
        return State.get().section("users", Users.class);
    }

    public User byId(String id) {
        for (User user : this) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public User byPhone(String phone) {
        for (User user : this) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** The account last used on the device, or null. */
    public User onDevice(String openid) {
        String id = devices.get(openid);
        return id == null ? null : byId(id);
    }

    /** The account that the third-party sign-in (action: qq, wechat, blog) with id belongs to. */
    public User byThird(String action, String id) {
        for (User user : this) {
            if (id.equals(user.thirds.get(action))) {
                return user;
            }
        }
        return null;
    }

    public User byInvitationCode(String code) {
        for (User user : this) {
            if (code.equals(user.invitation_code)) {
                return user;
            }
        }
        return null;
    }

    /** A new account with the next id and an invitation code of its own. */
    public User add(String nickname) {
        User user = new User();
        user.id = String.valueOf(size() + 1);
        user.nickname = nickname;
        user.invitation_code = String.format("YX%04d", size() + 1);
        add(user);
        return user;
    }

    public static class User {
        public String id;
        public String phone;
        public String password;
        public String nickname;
        /** "1" male, "2" female. */
        public String sex;
        public String age;
        public String portrait_url;
        /** The user's own code, to invite others with. */
        public String invitation_code;
        /** The code of the user who invited this one, once given. */
        public String invited_code;
        /** Points: tasks add them (PointsRoutes.earn), gift exchanges spend them. */
        public int integral;
        /** Third-party sign-ins bound to the account: action to that service's user id. */
        public Map<String, String> thirds = new HashMap<>();

        /** The app's User; invitation_code as given (the own one, or the inviter's for the profile). */
        public Reply reply(String invitationCode) {
            return new Reply().with("id", id)
                    .with("nickname", nickname)
                    .with("sex", sex)
                    .with("phone", phone)
                    .with("portrait_url", portrait_url)
                    .with("invitation_code", invitationCode);
        }

        public Reply reply() {
            return reply(invitation_code);
        }
    }
}
