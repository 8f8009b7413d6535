package com.velretia.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the replacement server for running the app here: the main API's account endpoints
 * (login, third-party login and binding, captcha image and SMS code, registration, password,
 * phone, profile, avatar, logout, feedback), over the "users" section (Users). A device (the
 * openid that every call sends) belongs to the account last used on it; an unknown third-party
 * sign-in or a registration on a device whose account lacks it answers -2 with that account, to
 * bind to it.
 */
public class AccountRoutes implements Router.Routes {
    /**
     * One generator serves both the image codes and the SMS codes, and it is not seeded, so the
     * codes differ from run to run.
     */
    private static final Random random = new Random();
    /**
     * Maps the action value of a third-party sign-in to the name shown in the -2 prompt and in the
     * already-bound message.
     */
    private static final Map<String, String> services = new HashMap<>();

    static {
        services.put("qq", "QQ");
        services.put("wechat", "微信");
        services.put("blog", "微博");
    }

    @Override
    public void register(Router router) {
        router.post("user/common_login", AccountRoutes::login);
        router.post("user/third_login", AccountRoutes::thirdLogin);
        router.post("user/bind_user", AccountRoutes::bind);
        router.get("captcha/img", AccountRoutes::captchaImage);
        router.post("captcha/send", AccountRoutes::sendCode);
        router.post("captcha/check", AccountRoutes::checkCaptcha);
        router.post("user/check_reg", AccountRoutes::checkCode);
        router.post("user/common_reg", AccountRoutes::regist);
        router.post("user/forgot_password", AccountRoutes::forgotPassword);
        router.post("user/check_password", AccountRoutes::checkPassword);
        router.post("user/change_phone_binding", AccountRoutes::changePhone);
        router.get("user/get_user_detail", AccountRoutes::detail);
        router.post("user/modify_reg", AccountRoutes::modify);
        router.post("user/upload_portrait", AccountRoutes::uploadPortrait);
        router.get("user/logout", AccountRoutes::logout);
        router.post("set/feed_back", AccountRoutes::feedback);
    }

    /** Logs the request's device in as user: {error 0, msg, data: user}. */
    private static Reply signIn(Request request, Users.User user, String msg) {
        // Starts the session and then points this device's openid at the user, so the device
        // counts as this account in later onDevice and bind checks.
        request.login(user.id);
        Users.get().devices.put(request.param("openid"), user.id);
        return new Reply().with("error", 0).with("msg", msg).with("data", user.reply());
    }

    static Object login(Request request) {
        // An unknown phone and a wrong password both get the same reply.
        Users.User user = Users.get().byPhone(request.param("phone"));
        if (user == null || !request.param("password").equals(user.password)) {
            throw new Reply.Failure(-1, "手机号或密码错误");
        }
        return signIn(request, user, "登录成功");
    }

    static Object thirdLogin(Request request) {
        Users users = Users.get();
        String action = request.param("action");
        // A sign-in already tied to an account logs straight into that account.
        Users.User user = users.byThird(action, request.param("id"));
        if (user != null) {
            return signIn(request, user, "登录成功");
        }
        Users.User device = users.onDevice(request.param("openid"));
        // Offers a bind only when the device's account has no sign-in for this service yet; if it
        // already has one (qq id A, and now qq id B arrives), a new account is made below.
        if (device != null && !device.thirds.containsKey(action)) {
            return new Reply().with("error", -2)
                    .with("msg", "该设备已有账号“" + device.nickname + "”，是否将此" + services.get(action) + "账号绑定到该账号？")
                    .with("list", device.reply());
        }
        // The new account takes its nickname and avatar from the sign-in, and signIn then moves
        // the device over to it.
        user = users.add(request.param("nickname"));
        user.portrait_url = request.param("portrait");
        user.thirds.put(action, request.param("id"));
        return signIn(request, user, "登录成功");
    }

    /** Binds a phone (with its password) or a third-party sign-in to the account of this device. */
    static Object bind(Request request) {
        Users users = Users.get();
        Users.User user = users.byId(request.param("userid"));
        // Only the account the device last used can be bound to, which is the account named in the
        // -2 reply.
        if (user == null || !user.id.equals(users.devices.get(request.param("openid")))) {
            throw new Reply.Failure(-1, "无法绑定该账号");
        }
        String phone = request.param("phone");
        // Phone and third-party sign-in are both optional, so one call can bind either one or
        // both.
        if (phone != null) {
            if (users.byPhone(phone) != null) {
                throw new Reply.Failure(-1, "该手机号已被绑定");
            }
            user.phone = phone;
            user.password = request.param("password");
        }
        String action = request.param("action");
        if (action != null) {
            if (users.byThird(action, request.param("id")) != null) {
                throw new Reply.Failure(-1, "该" + services.get(action) + "账号已被绑定");
            }
            user.thirds.put(action, request.param("id"));
        }
        return signIn(request, user, "绑定成功");
    }

    /** A PNG showing a new four-digit code, which the server keeps (Users.imageCode). */
    static Object captchaImage(Request request) throws IOException {
        // %04d pads the number to four digits, e.g. 42 becomes "0042". Only one image code is kept
        // for the whole server, so a new image replaces the previous one for every device.
        String code = String.format("%04d", random.nextInt(10000));
        Users.get().imageCode = code;
        return new Reply.Raw("image/png", Images.code(code));
    }

    /**
     * Sends a new SMS code to the phone once the image's code is given right (one try per image):
     * in place of the SMS gateway, phone and code go on the server's output in one line.
     */
    static Object sendCode(Request request) {
        Users users = Users.get();
        String imageCode = users.imageCode;
        // The code is cleared before the comparison, so a wrong guess needs a new image.
        users.imageCode = null;
        if (imageCode == null || !imageCode.equals(request.param("code"))) {
            throw new Reply.Failure(-1, "图片验证码错误");
        }
        String phone = request.param("phone");
        // Requires 11 digits, with 1 first and 3 to 9 second: 13812345678 passes, 12812345678
        // fails.
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Reply.Failure(-1, "手机号码格式错误");
        }
        // Six digits, e.g. 4821 becomes "004821"; this replaces any earlier code for the same
        // phone.
        String code = String.format("%06d", random.nextInt(1000000));
        users.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
        return new Reply().with("error", 0).with("msg", "验证码已发送");
    }

    /**
     * name is the parameter that holds the code ("captcha" or "code"). The code is not removed
     * here, so it stays valid until a new send, or until forgotPassword removes it.
     */
    private static void checkSms(Request request, String name) {
        String phone = request.param("phone");
        String code = Users.get().smsCodes.get(phone);
        if (code == null || !code.equals(request.param(name))) {
            throw new Reply.Failure(-1, "短信验证码错误");
        }
    }

    /** The SMS code checked for the ciku API: a token that proves the phone. */
    static Object checkCaptcha(Request request) {
        checkSms(request, "captcha");
        // The token is a random UUID without dashes, stored against the phone it proves.
        String token = UUID.randomUUID().toString().replace("-", "");
        Users.get().tokens.put(token, request.param("phone"));
        return Reply.ok().with("token", token);
    }

    static Object checkCode(Request request) {
        checkSms(request, "captcha");
        // Marks the phone as verified. regist removes the mark only after a successful
        // registration, and changePhone removes it as soon as it checks.
        Users.get().checkedPhones.add(request.param("phone"));
        return new Reply().with("error", 0).with("msg", "验证成功");
    }

    static Object regist(Request request) {
        Users users = Users.get();
        String phone = request.param("phone");
        // checkCode must have passed for this phone first.
        if (!users.checkedPhones.contains(phone)) {
            throw new Reply.Failure(-1, "请先验证手机号");
        }
        if (users.byPhone(phone) != null) {
            throw new Reply.Failure(-1, "该手机号已注册");
        }
        Users.User device = users.onDevice(request.param("openid"));
        // Returns before the verified mark is removed, so the phone stays verified and can still
        // be bound once the user answers.
        if (device != null && device.phone == null) {
            return new Reply().with("error", -2)
                    .with("msg", "该设备已有账号“" + device.nickname + "”，是否将手机号绑定到该账号？")
                    .with("data", device.reply());
        }
        String code = request.param("code");
        // The invitation code is optional. It is checked before the account is created, so a bad
        // code creates nothing.
        if (code != null && users.byInvitationCode(code) == null) {
            throw new Reply.Failure(-1, "邀请码不存在");
        }
        Users.User user = users.add(request.param("nickname"));
        user.phone = phone;
        user.password = request.param("password");
        user.sex = request.param("sex");
        user.age = request.param("age");
        user.invited_code = code;
        if (code != null) {
            // Credits the inviter, found again by code, with a "recommend_reg" award.
            PointsRoutes.earn(users.byInvitationCode(code).id, "recommend_reg");
        }
        // Removed only after success, so each verification allows one registration.
        users.checkedPhones.remove(phone);
        return signIn(request, user, "注册成功");
    }

    static Object forgotPassword(Request request) {
        Users.User user = Users.get().byPhone(request.param("phone"));
        if (user == null) {
            throw new Reply.Failure(-1, "该手机号未注册");
        }
        // The unknown-phone check comes before the SMS check. The code is removed after it is
        // accepted, so one SMS cannot reset the password twice.
        checkSms(request, "code");
        Users.get().smsCodes.remove(user.phone);
        user.password = request.param("pwd");
        return new Reply().with("error", 0).with("msg", "密码已重置，请登录");
    }

    static Object checkPassword(Request request) {
        Users.User user = Users.get().byId(request.userId());
        if (!request.param("phone").equals(user.phone) || !request.param("password").equals(user.password)) {
            throw new Reply.Failure(-1, "密码错误");
        }
        return Reply.ok();
    }

    static Object changePhone(Request request) {
        Users users = Users.get();
        Users.User user = users.byId(request.userId());
        String phone = request.param("phone");
        // remove both tests and uses up the verification, so it is gone even if the next check
        // fails.
        if (!users.checkedPhones.remove(phone)) {
            throw new Reply.Failure(-1, "请先验证手机号");
        }
        if (users.byPhone(phone) != null) {
            throw new Reply.Failure(-1, "该手机号已被绑定");
        }
        user.phone = phone;
        return new Reply().with("error", 0).with("msg", "修改成功").with("data", user.reply());
    }

    /** The profile: here invitation_code is the inviter's code that the user gave (empty until then). */
    static Object detail(Request request) {
        Users.User user = Users.get().byId(request.userId());
        return Reply.ok().with("data", user.reply(user.invited_code));
    }

    static Object modify(Request request) {
        Users users = Users.get();
        Users.User user = users.byId(request.userId());
        String code = request.param("code");
        // Sending the code already stored changes nothing. A different code fails once one has
        // been set, as does an unknown code or the user's own code; otherwise it is stored and the
        // inviter is credited.
        if (code != null && !code.equals(user.invited_code)) {
            Users.User inviter = users.byInvitationCode(code);
            if (user.invited_code != null || inviter == null || inviter == user) {
                throw new Reply.Failure(-1, "邀请码无效");
            }
            user.invited_code = code;
            PointsRoutes.earn(inviter.id, "recommend_reg");
        }
        // Nickname and sex are overwritten on every call from whatever the request carries.
        user.nickname = request.param("nickname");
        user.sex = request.param("sex");
        return new Reply().with("error", 0).with("msg", "修改成功");
    }

    /** Keeps a new avatar address for the uploaded picture (the image host serves it). */
    static Object uploadPortrait(Request request) {
        Users.User user = Users.get().byId(request.userId());
        // The picture is read from the uploaded files under the "picture" part name.
        byte[] picture = request.files.get("picture");
        if (picture == null || picture.length == 0) {
            throw new Reply.Failure(-1, "请选择图片");
        }
        // Reading the bytes as ISO-8859-1 keeps one char per byte, so the hash covers the raw
        // picture and the same picture gives the same address.
        user.portrait_url = "http://img.news.example/portrait/" + user.id + "/"
                + Request.md5(new String(picture, StandardCharsets.ISO_8859_1)) + ".png";
        return Reply.ok().with("portrait_url", user.portrait_url);
    }

    static Object logout(Request request) {
        // Only the session ends. The device still maps to the account, so later -2 prompts still
        // name it.
        request.logout();
        return new Reply().with("error", 0).with("msg", "已退出登录");
    }

    static Object feedback(Request request) {
        // Copies the whole form, so the stored entry does not follow later changes to
        // request.form.
        Map<String, String> entry = new HashMap<>(request.form);
        Users.get().feedback.add(entry);
        return new Reply().with("error", 0).with("msg", "感谢您的反馈");
    }
}
