package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Part of the replacement server for running the app here: the tuku API (host tuku-api.example):
 * sign-up with image and SMS codes, login, the user's folders and uploaded pictures, the calls that
 * pictures are submitted to, the user's submissions, earnings and profile. Data in TukuData.
 */
public class TukuRoutes implements Router.Routes {
    private static final Random random = new Random();

    @Override
    public void register(Router router) {
        router.get("captcha/img", TukuRoutes::imageCode);
        router.post("captcha/send", TukuRoutes::sendCaptcha);
        router.post("login/phone", TukuRoutes::login);
        router.get("folder/get_list", TukuRoutes::folders);
        router.post("folder/add", TukuRoutes::addFolder);
        router.post("folder/del", TukuRoutes::deleteFolder);
        router.post("picture/upload", TukuRoutes::upload);
        router.get("picture/get_list/{fid}/{bottomID}.json", TukuRoutes::pictures);
        router.get("upload/{id}.jpg", TukuRoutes::file);
        router.get("choice/get_list/{type}/{bottomID}.json", TukuRoutes::choices);
        router.post("choice/choose", TukuRoutes::choose);
        router.get("own/in_review/{bottomID}.json", request -> own(request, "review", 0, "own/in_review/"));
        router.get("own/rejection/{bottomID}.json", request -> own(request, "rejected", 0, "own/rejection/"));
        router.get("own/gallery/{type}/{bottomID}.json", request -> own(request, "adopted",
                Integer.parseInt(request.var("type")), "own/gallery/" + request.var("type") + "/"));
        router.get("own/withdraw_detail", TukuRoutes::withdrawDetail);
        router.get("user/modify_detail", request -> Reply.ok().with("data", user(TukuData.get().user(request))));
        router.post("user/modify_detail", TukuRoutes::modifyUser);
    }

    /** A PNG showing a new four-digit code, which captcha/send then asks for. */
    static Object imageCode(Request request) throws Exception {
        String code = String.format("%04d", random.nextInt(10000));
        TukuData.get().imageCode = code;
        return new Reply.Raw("image/png", Images.code(code));
    }

    /** With the right image code (each is good for one try), "sends" an SMS code to a phone that has no account yet. */
    static Object sendCaptcha(Request request) {
        TukuData data = TukuData.get();
        String phone = request.param("phone");
        String imageCode = data.imageCode;
        data.imageCode = null;
        if (imageCode == null || !imageCode.equals(request.param("code"))) {
            throw new Reply.Failure(-1, "图片验证码错误");
        }
        if (data.userByPhone(phone) != null) {
            throw new Reply.Failure(-1, "该手机号已注册");
        }
        data.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Reply.ok().with("msg", "验证码已发送");
    }

    /** Logs in with phone and pwd; with is_reg=1 it registers instead, checking the SMS code. */
    static Object login(Request request) {
        TukuData data = TukuData.get();
        String phone = request.param("phone");
        TukuData.User user = data.userByPhone(phone);
        if ("1".equals(request.param("is_reg"))) {
            String code = data.smsCodes.get(phone);
            if (code == null || !code.equals(request.param("captcha"))) {
                throw new Reply.Failure(-1, "验证码错误");
            }
            if (user != null) {
                throw new Reply.Failure(-1, "该手机号已注册");
            }
            data.smsCodes.remove(phone);
            user = new TukuData.User();
            user.id = data.nextId();
            user.phone = phone;
            user.password = request.param("pwd");
            user.realname = request.param("realname");
            user.nickname = user.realname;
            user.qq = request.param("qq");
            data.users.add(user);
            return Reply.ok().with("msg", "注册成功");
        }
        if (user == null || !user.password.equals(request.param("pwd"))) {
            throw new Reply.Failure(-1, "手机号或密码错误");
        }
        request.login(user.id);
        return Reply.ok().with("msg", "登录成功").with("user", user(user));
    }

    static Reply user(TukuData.User user) {
        return new Reply().with("nickname", user.nickname).with("realname", user.realname)
                .with("headImgUrl", user.headImgUrl).with("idImgUrl", user.idImgUrl);
    }

    static Reply folder(TukuData.Folder folder) {
        return new Reply().with("id", folder.id).with("folder_name_cn", folder.name);
    }

    static Object folders(Request request) {
        String userId = request.userId();
        List<Reply> list = new ArrayList<>();
        for (TukuData.Folder folder : TukuData.get().folders) {
            if (folder.userId.equals(userId)) {
                list.add(folder(folder));
            }
        }
        return Reply.ok().with("data", list);
    }

    static Object addFolder(Request request) {
        TukuData data = TukuData.get();
        String userId = request.userId();
        String name = request.param("f_name");
        if (name == null || name.trim().isEmpty()) {
            throw new Reply.Failure(-1, "请输入文件夹名称");
        }
        for (TukuData.Folder folder : data.folders) {
            if (folder.userId.equals(userId) && folder.name.equals(name)) {
                throw new Reply.Failure(-1, "文件夹已存在");
            }
        }
        TukuData.Folder folder = new TukuData.Folder();
        folder.id = data.nextId();
        folder.userId = userId;
        folder.name = name;
        data.folders.add(folder);
        return Reply.ok().with("msg", "添加成功").with("res", folder(folder));
    }

    /** Deletes the folder with its pictures (submissions keep their copy). */
    static Object deleteFolder(Request request) {
        TukuData data = TukuData.get();
        TukuData.Folder folder = data.folder(request, request.param("fid"));
        data.folders.remove(folder);
        data.pictures.removeAll(data.pictures(folder.id));
        return Reply.ok().with("msg", "删除成功");
    }

    /** Multipart fid and pic: the picture goes first into the folder. */
    static Object upload(Request request) {
        TukuData data = TukuData.get();
        TukuData.Folder folder = data.folder(request, request.param("fid"));
        byte[] bytes = request.files.get("pic");
        if (bytes == null || bytes.length == 0) {
            throw new Reply.Failure(-1, "请选择照片");
        }
        TukuData.Picture picture = new TukuData.Picture();
        picture.id = data.nextId();
        picture.folderId = folder.id;
        picture.url = store(request, picture.id, bytes);
        data.pictures.add(0, picture);
        return Reply.ok().with("msg", "上传成功");
    }

    static String store(Request request, String id, byte[] bytes) {
        TukuData.get().files.put(id, bytes);
        return request.url("upload/" + id + ".jpg");
    }

    static Object file(Request request) {
        byte[] bytes = TukuData.get().files.get(request.var("id"));
        if (bytes == null) {
            throw new Reply.Failure(-1, "图片不存在");
        }
        return new Reply.Raw("image/jpeg", bytes);
    }

    static Object pictures(Request request) {
        TukuData data = TukuData.get();
        TukuData.Folder folder = data.folder(request, request.var("fid"));
        Page<TukuData.Picture> page = new Page<>(data.pictures(folder.id), picture -> picture.id,
                request.var("bottomID"), data.pageSize);
        List<Reply> list = new ArrayList<>();
        for (TukuData.Picture picture : page.items) {
            list.add(new Reply().with("id", picture.id).with("pic_url", picture.url).with("thumb_url", picture.url));
        }
        return paged(request, page, "picture/get_list/" + folder.id + "/", list);
    }

    static Reply paged(Request request, Page<?> page, String path, List<Reply> list) {
        return Reply.ok().with("hasNext", page.hasMore ? 1 : 0)
                .with("nextUrl", page.hasMore ? request.url(path + page.lastId() + ".json") : "")
                .with("data", list);
    }

    static Object choices(Request request) {
        TukuData data = TukuData.get();
        List<TukuData.Choice> all = new ArrayList<>();
        for (TukuData.Choice choice : data.choices) {
            if (String.valueOf(choice.type).equals(request.var("type"))) {
                all.add(choice);
            }
        }
        Page<TukuData.Choice> page = new Page<>(all, choice -> choice.id, request.var("bottomID"), data.pageSize);
        List<Reply> list = new ArrayList<>();
        for (TukuData.Choice choice : page.items) {
            list.add(new Reply().with("id", choice.id).with("name", choice.name));
        }
        return paged(request, page, "choice/get_list/" + request.var("type") + "/", list);
    }

    static TukuData.Choice choice(String id) {
        for (TukuData.Choice choice : TukuData.get().choices) {
            if (choice.id.equals(id)) {
                return choice;
            }
        }
        throw new Reply.Failure(-1, "征集不存在");
    }

    /** Submits the user's pictures pid ("3,5") to call cid; each goes into review. */
    static Object choose(Request request) {
        TukuData data = TukuData.get();
        String userId = request.userId();
        TukuData.Choice choice = choice(request.param("cid"));
        List<TukuData.Submission> added = new ArrayList<>();
        for (String pid : request.param("pid").split(",")) {
            TukuData.Picture picture = null;
            for (TukuData.Picture p : data.pictures) {
                if (p.id.equals(pid)) {
                    picture = p;
                }
            }
            if (picture == null) {
                throw new Reply.Failure(-1, "照片不存在");
            }
            TukuData.Folder folder = data.folder(request, picture.folderId);
            TukuData.Submission submission = new TukuData.Submission();
            submission.id = data.nextId();
            submission.userId = userId;
            submission.choiceId = choice.id;
            submission.folderName = folder.name;
            submission.url = picture.url;
            submission.state = "review";
            submission.time = System.currentTimeMillis() / 1000;
            added.add(submission);
        }
        data.submissions.addAll(0, added);
        return Reply.ok().with("msg", "提交成功");
    }

    /** The user's submissions in that state (adopted ones of calls of that type), a page after bottomID. */
    static Object own(Request request, String state, int type, String path) {
        TukuData data = TukuData.get();
        String userId = request.userId();
        List<TukuData.Submission> all = new ArrayList<>();
        for (TukuData.Submission submission : data.submissions) {
            if (submission.userId.equals(userId) && submission.state.equals(state)
                    && (type == 0 || choice(submission.choiceId).type == type)) {
                all.add(submission);
            }
        }
        Page<TukuData.Submission> page = new Page<>(all, submission -> submission.id, request.var("bottomID"), data.pageSize);
        List<Reply> list = new ArrayList<>();
        for (TukuData.Submission submission : page.items) {
            TukuData.Choice choice = choice(submission.choiceId);
            list.add(new Reply().with("type", String.valueOf(choice.type)).with("c_name", choice.name)
                    .with("folder_name_cn", submission.folderName).with("create_time", submission.time)
                    .with("pic_url", submission.url).with("thumb_url", submission.url));
        }
        return paged(request, page, path, list);
    }

    /** Earnings: the rewards of the adopted submissions, what was paid out, the payout accounts. */
    static Object withdrawDetail(Request request) {
        TukuData data = TukuData.get();
        TukuData.User user = data.user(request);
        int total = 0;
        for (TukuData.Submission submission : data.submissions) {
            if (submission.userId.equals(user.id) && submission.state.equals("adopted")) {
                total += submission.reward;
            }
        }
        List<Reply> accounts = new ArrayList<>();
        for (String account : user.accounts) {
            accounts.add(new Reply().with("type", 3).with("account", account));
        }
        return Reply.ok().with("detail", new Reply().with("total_revenue", total).with("used_revenue", user.withdrawn))
                .with("data", accounts);
    }

    /** Multipart realname, and head and id_card pictures when sent. */
    static Object modifyUser(Request request) {
        TukuData data = TukuData.get();
        TukuData.User user = data.user(request);
        String realname = request.param("realname");
        if (realname == null || realname.trim().isEmpty()) {
            throw new Reply.Failure(-1, "请输入真实姓名");
        }
        user.realname = realname;
        if (request.files.containsKey("head")) {
            user.headImgUrl = store(request, data.nextId(), request.files.get("head"));
        }
        if (request.files.containsKey("id_card")) {
            user.idImgUrl = store(request, data.nextId(), request.files.get("id_card"));
        }
        return Reply.ok().with("msg", "修改成功").with("data", user(user));
    }
}
