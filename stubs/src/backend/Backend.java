/*
 * Stand-in for the app's backend: the in-memory state and every endpoint the app posts to.
 * Each reply is {"status":200,"message":...,"data":{...}}; success or failure is the flag inside
 * data that the caller reads. The SMS gateway behind app/short-message is a stand-in that records
 * and logs the code instead of texting it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

class Backend {
    static final int PAGE_SIZE = 5;

    static class User { String uid, tel, passwd, token, realName, image, departmentId, workAdress = ""; Set<String> assistants = new LinkedHashSet<>(); }
    static class Patient { String patientId, name, icon, phone, diseaseDescription, inNum, outNum, birthday, address, personalNum; }
    /** A doctor's relation to a patient: follow flag, labels and description. */
    static class Follow { String fid; boolean on; List<String> labels = new ArrayList<>(); String description = ""; }
    static class Group { int groupId; String uid, groupName; Set<String> patientIds = new LinkedHashSet<>(); }
    static class Order { String orderId, uid, patientId, type, orderState, orderCode, address = "", startTime = "", endTime = "", refuseText = "",
            diseaseName = "", lastHospital = "", lastJiuzhenTime = "", description = "", wantHelp = "", nid = ""; long time; }
    /** Serialized as is: the fields are CDhistoryMessageData's. */
    static class Msg { String msgId, msgUid, msgIcon, msgName, msgDescription, msgTime; List<String> msgImageArr = new ArrayList<>(); }
    static class Entry { String entryId, uid; int type; String entry; }
    static class Term { String tid, title, departmentId; }
    static class Article { String articleId, uid, departmentId, tid, title, author, detail, icon, name; long time; }
    static class Case { String caseId, patientId, tid, ocrData, isError, note; long time; List<String> imageArr = new ArrayList<>(); }

    final String img;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Patient> patients = new LinkedHashMap<>();
    final Map<String, Follow> follows = new HashMap<>();          // uid|patientId
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, List<Msg>> threads = new HashMap<>();       // nid -> messages
    final Map<String, Entry> entries = new LinkedHashMap<>();
    final Map<String, Term> terms = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, Case> cases = new LinkedHashMap<>();
    final List<Map<String, Object>> caseTerms = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();          // tel -> last code sent
    int seq = 5000;

    Backend(String imageBase) {
        img = imageBase;
        Seed.fill(this);
    }

    String id() { return String.valueOf(++seq); }

    String img(String name) { return img + name + ".png"; }

    // ---- reply helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> reply(String message, Map<String, Object> data) {
        return m("status", 200, "message", message, "data", data);
    }

    /** Every flag 0 and an empty list: what a refused request carries. */
    static Map<String, Object> fail() {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : new String[]{"state", "orderStatus", "flagStatus", "groupStatus", "databaseStatus",
                "dataTermStatus", "entryStatus", "patientStatus", "loginStatus", "re_status", "passwdStatus"}) d.put(f, 0);
        d.put("result", new ArrayList<>());
        return d;
    }

    static Map<String, Object> flag(String flag, boolean ok, String okMsg, String failMsg) {
        return reply(ok ? okMsg : failMsg, m(flag, ok ? 1 : 0));
    }

    static <T> List<T> page(List<T> all, String pageId) {
        int p = Math.max(0, num(pageId, 0));
        int from = Math.min(all.size(), p * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    /** Unix seconds from a digit string (milliseconds are scaled down), or -1. */
    static long secs(String s) {
        try {
            long v = Long.parseLong(s.trim());
            return v > 100000000000L ? v / 1000 : v;
        } catch (RuntimeException e) { return -1; }
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    Follow follow(String uid, String patientId) {
        return follows.computeIfAbsent(uid + "|" + patientId, k -> { Follow f = new Follow(); f.fid = id(); return f; });
    }

    boolean following(String uid, String patientId) {
        Follow f = follows.get(uid + "|" + patientId);
        return f != null && f.on;
    }

    Msg msg(String uid, String icon, String name, String text, String time, List<String> images) {
        Msg g = new Msg();
        g.msgId = id(); g.msgUid = uid; g.msgIcon = icon; g.msgName = name; g.msgDescription = text; g.msgTime = time;
        g.msgImageArr.addAll(images);
        return g;
    }

    // ---- dispatch ----

    synchronized Map<String, Object> call(String path, Map<String, String> q) {
        Map<String, String> p = new HashMap<>(q) {
            @Override public String get(Object k) { String v = super.get(k); return v == null ? "" : v; }
        };
        switch (path) {
            case "app/user/login": return login(p);
            case "app/user/register": return register(p);
            case "app/user/passwd": return passwd(p);
            case "app/short-message": return shortMessage(p);
        }
        User u = users.get(p.get("uid"));
        if (u == null || u.token == null || !u.token.equals(p.get("token")))
            return reply("登录已过期，请重新登录", fail());
        switch (path) {
            case "app/order/list": return orderList(u, p);
            case "app/order/my": return orderMy(u, p);
            case "app/order/yuyue/detail": return yuyueDetail(u, p);
            case "app/order/yuyue/agree": return yuyueAgree(u, p);
            case "app/order/yuyue/refuse": return yuyueRefuse(u, p);
            case "app/order/zixun/detail": return zixunDetail(u, p);
            case "app/order/zixun/send": return zixunSend(u, p);
            case "app/order/zixun/new-send": return newSend(u, p);
            case "app/order/zixun/recommend": return zixunChange(u, p, "已推荐", "已推荐该患者转诊");
            case "app/order/zixun/close": return zixunChange(u, p, "已关闭", "问诊已关闭");
            case "app/patient/list": return patientList(u, p);
            case "app/patient/detail": return patientDetail(u, p);
            case "app/patient/detail-info": return patientInfo(u, p);
            case "app/patient/labels-desc/edit": return labelsEdit(u, p);
            case "app/grouping/list": return groupList(u, p);
            case "app/grouping/add": return groupAdd(u, p);
            case "app/grouping/action": return groupAction(u, p);
            case "app/database/list": return articleList(u, p);
            case "app/database/view": return articleView(p);
            case "app/database/add": return articleSave(u, p, true);
            case "app/database/edit": return articleSave(u, p, false);
            case "app/database/delete":
                return flag("databaseStatus", articles.remove(p.get("articleId")) != null, "文章已删除", "文章不存在");
            case "app/data-term/list": return termList(u, p);
            case "app/data-term/add": return termAdd(u, p);
            case "app/data-term/delete": return termDelete(u, p);
            case "app/entry/list": return entryList(u, p);
            case "app/entry/add": return entryAdd(u, p);
            case "app/entry/delete": return entryDelete(u, p);
            case "app/case/term-list": return reply("获取成功", m("state", 1, "result", caseTerms));
            case "app/case/list": return caseList(p, p.get("tid"));
            case "app/case/visit-list": return caseList(p, "");
            case "app/assistant/list": return assistantList(u);
            case "app/assistant/edit": return assistantEdit(u, p);
            case "app/work-address/edit": return workAddress(u, p);
            case "app/flag/do": return flagDo(u, p);
            default: return reply("接口不存在：" + path, fail());
        }
    }

    // ---- user ----

    User byTel(String tel) {
        return users.values().stream().filter(x -> x.tel.equals(tel)).findFirst().orElse(null);
    }

    Map<String, Object> login(Map<String, String> p) {
        User u = byTel(p.get("tel"));
        if (u == null || p.get("passwd").isEmpty() || !u.passwd.equals(p.get("passwd")))
            return reply("手机号或密码错误", m("loginStatus", 0));
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        return reply("登录成功", m("loginStatus", 1, "token", u.token, "uid", u.uid, "image", u.image, "userName", u.tel,
                "role", 1, "departmentId", u.departmentId, "realName", u.realName));
    }

    /** Why the code is not the one sent to this phone, or null when it is. */
    String codeError(String tel, String code) {
        String sent = smsCodes.get(tel);
        if (sent == null) return "请先获取验证码";
        return sent.equals(code) ? null : "验证码错误";
    }

    Map<String, Object> register(Map<String, String> p) {
        String tel = p.get("tel"), err;
        if (tel.isEmpty() || p.get("passwd").isEmpty()) err = "手机号和密码不能为空";
        else if (byTel(tel) != null) err = "该手机号已注册";
        else err = codeError(tel, p.get("code"));
        if (err != null) return reply(err, m("re_status", 0));
        User u = new User();
        u.uid = id(); u.tel = tel; u.passwd = p.get("passwd"); u.realName = tel; u.image = img("doctor" + u.uid);
        u.departmentId = Seed.DEPARTMENT;
        users.put(u.uid, u);
        smsCodes.remove(tel);
        return reply("注册成功", m("re_status", 1));
    }

    Map<String, Object> passwd(Map<String, String> p) {
        User u = byTel(p.get("tel"));
        String err = u == null ? "该手机号未注册" : p.get("passwd").isEmpty() ? "新密码不能为空" : codeError(u.tel, p.get("code"));
        if (err != null) return reply(err, m("passwdStatus", 0));
        u.passwd = p.get("passwd");
        u.token = null;
        smsCodes.remove(u.tel);
        return reply("密码修改成功，请重新登录", m("passwdStatus", 1));
    }

    Map<String, Object> shortMessage(Map<String, String> p) {
        String tel = p.get("tel"), code = p.get("code");
        if (tel.isEmpty()) return reply("请输入手机号", m("state", 0));
        if (code.isEmpty()) code = String.valueOf(100000 + new Random().nextInt(900000));
        smsCodes.put(tel, code);
        System.out.println("[stand-in SMS gateway] code " + code + " for " + tel + " (recorded, not texted)");
        return reply("验证码已发送", m("state", 1));
    }

    // ---- orders ----

    List<Order> myOrders(User u) {
        return orders.values().stream().filter(o -> o.uid.equals(u.uid))
                .sorted(Comparator.comparingLong(Backend::when).reversed()).collect(Collectors.toList());
    }

    /** When the order takes place: the agreed start, else its own time. */
    static long when(Order o) {
        long s = secs(o.startTime);
        return s > 0 ? s : o.time;
    }

    Map<String, Object> orderRow(Order o) {
        Patient pt = patients.get(o.patientId);
        return m("orderId", o.orderId, "type", o.type, "name", pt.name, "icon", pt.icon, "time", String.valueOf(when(o)),
                "orderState", o.orderState);
    }

    Map<String, Object> orderList(User u, Map<String, String> p) {
        List<Order> all = myOrders(u);
        String type = p.get("type");
        List<Order> sel = all.stream().filter(o -> type.isEmpty() || o.type.equals(type)).collect(Collectors.toList());
        long book = all.stream().filter(o -> o.type.equals("1")).count();
        return reply("获取成功", m("orderStatus", 1, "allOrderNumber", all.size(), "BookOrderNumber", book,
                "consultionOrderNumber", all.size() - book,
                "result", page(sel, p.get("pageId")).stream().map(this::orderRow).collect(Collectors.toList())));
    }

    Map<String, Object> orderMy(User u, Map<String, String> p) {
        long from = secs(p.get("startTime")), to = secs(p.get("endTime"));
        if (from < 0 || to < 0) return reply("时间参数有误", m("orderStatus", 0, "result", List.of()));
        List<Order> day = myOrders(u).stream().filter(o -> when(o) >= from && when(o) <= to)
                .sorted(Comparator.comparingLong(Backend::when)).collect(Collectors.toList());
        return reply("获取成功", m("orderStatus", 1,
                "result", page(day, p.get("pageId")).stream().map(this::orderRow).collect(Collectors.toList())));
    }

    Order order(User u, Map<String, String> p, String type) {
        Order o = orders.get(p.get("orderId"));
        return o != null && o.uid.equals(u.uid) && o.type.equals(type) ? o : null;
    }

    Map<String, Object> yuyueDetail(User u, Map<String, String> p) {
        Order o = order(u, p, "1");
        if (o == null) return reply("预约不存在", m("orderStatus", 0));
        return reply("获取成功", m("orderStatus", 1, "orderState", o.orderState, "name", patients.get(o.patientId).name,
                "address", o.address, "orderCode", o.orderCode, "startTime", o.startTime, "endTime", o.endTime,
                "patientId", o.patientId));
    }

    Map<String, Object> yuyueAgree(User u, Map<String, String> p) {
        Order o = order(u, p, "1");
        long s = secs(p.get("startTime")), e = secs(p.get("endTime"));
        String err = o == null ? "预约不存在" : !o.orderState.equals("待确认") ? "该预约已" + o.orderState.substring(1) + "，不能再同意"
                : s <= 0 || e <= 0 ? "请选择开始时间和结束时间" : e < s ? "结束时间不能早于开始时间" : null;
        if (err != null) return reply(err, m("orderStatus", 0));
        o.address = p.get("address").isEmpty() ? u.workAdress : p.get("address");
        o.startTime = String.valueOf(s);
        o.endTime = String.valueOf(e);
        o.orderState = "已同意";
        return reply("已同意预约，已通知患者", m("orderStatus", 1));
    }

    Map<String, Object> yuyueRefuse(User u, Map<String, String> p) {
        Order o = order(u, p, "1");
        String err = o == null ? "预约不存在" : !o.orderState.equals("待确认") ? "该预约已" + o.orderState.substring(1) + "，不能再拒绝" : null;
        if (err != null) return reply(err, m("orderStatus", 0));
        o.refuseText = p.get("text");
        o.orderState = "已拒绝";
        return reply("已拒绝预约，理由：" + o.refuseText, m("orderStatus", 1));
    }

    Map<String, Object> zixunDetail(User u, Map<String, String> p) {
        Order o = order(u, p, "2");
        if (o == null) return reply("问诊不存在", m("orderStatus", 0, "historyMessage", List.of()));
        Patient pt = patients.get(o.patientId);
        return reply("获取成功", m("orderStatus", 1, "nid", o.nid, "patientId", o.patientId, "name", pt.name, "icon", pt.icon,
                "diseaseName", o.diseaseName, "lastHospital", o.lastHospital, "lastJiuzhenTime", o.lastJiuzhenTime,
                "description", o.description, "wantHelp", o.wantHelp, "isFollow", following(u.uid, o.patientId) ? 1 : 0,
                "historyMessage", threads.get(o.nid)));
    }

    Map<String, Object> zixunSend(User u, Map<String, String> p) {
        Order o = orders.values().stream().filter(x -> x.uid.equals(u.uid) && x.nid.equals(p.get("nid")) && !x.nid.isEmpty())
                .findFirst().orElse(null);
        String err = o == null ? "会话不存在" : o.orderState.equals("已关闭") ? "该问诊已关闭，不能回复"
                : p.get("text").isEmpty() ? "回复内容不能为空" : null;
        if (err != null) return reply(err, m("state", 0));
        threads.get(o.nid).add(msg(u.uid, u.image, u.realName, p.get("text"), now(), List.of()));
        return reply("回复成功", m("state", 1));
    }

    /** A doctor's own message: joins the patient's open consultation, or opens a new one. */
    Map<String, Object> newSend(User u, Map<String, String> p) {
        Patient pt = patients.get(p.get("targetUid"));
        String err = pt == null ? "患者不存在" : p.get("text").isEmpty() ? "消息内容不能为空" : null;
        if (err != null) return reply(err, m("state", 0));
        Order o = myOrders(u).stream().filter(x -> x.type.equals("2") && x.patientId.equals(pt.patientId)
                && !x.orderState.equals("已关闭")).findFirst().orElse(null);
        if (o == null) {
            o = new Order();
            o.orderId = id(); o.uid = u.uid; o.patientId = pt.patientId; o.type = "2"; o.orderState = "进行中";
            o.orderCode = "ZX" + o.orderId; o.time = System.currentTimeMillis() / 1000; o.nid = id();
            o.diseaseName = pt.diseaseDescription; o.lastJiuzhenTime = String.valueOf(o.time); o.description = p.get("text");
            orders.put(o.orderId, o);
            threads.put(o.nid, new ArrayList<>());
        }
        threads.get(o.nid).add(msg(u.uid, u.image, u.realName, p.get("text"), now(), List.of()));
        return reply("消息已发送给" + pt.name, m("state", 1));
    }

    Map<String, Object> zixunChange(User u, Map<String, String> p, String state, String okMsg) {
        Order o = order(u, p, "2");
        String err = o == null ? "问诊不存在" : o.orderState.equals("已关闭") ? "该问诊已关闭" : null;
        if (err != null) return reply(err, m("orderStatus", 0));
        o.orderState = state;
        return reply(okMsg, m("orderStatus", 1));
    }

    // ---- patients, labels, follow ----

    Map<String, Object> patientList(User u, Map<String, String> p) {
        Group g = groups.get(num(p.get("gid"), -1));
        if (!p.get("gid").isEmpty() && (g == null || !g.uid.equals(u.uid)))
            return reply("分组不存在", m("patientStatus", 0, "result", List.of()));
        List<Map<String, Object>> rows = patients.values().stream()
                .filter(x -> following(u.uid, x.patientId) && (g == null || g.patientIds.contains(x.patientId)))
                .map(x -> m("patientId", x.patientId, "name", x.name, "icon", x.icon)).collect(Collectors.toList());
        return reply("获取成功", m("patientStatus", 1, "result", rows));
    }

    Map<String, Object> patientDetail(User u, Map<String, String> p) {
        Patient pt = patients.get(p.get("patientId"));
        if (pt == null) return reply("患者不存在", m("state", 0));
        Follow f = follow(u.uid, pt.patientId);
        return reply("获取成功", m("state", 1, "fid", f.fid, "name", pt.name, "icon", pt.icon, "phone", pt.phone,
                "description", f.description, "labels", f.labels));
    }

    Map<String, Object> patientInfo(User u, Map<String, String> p) {
        Patient pt = patients.get(p.get("patientId"));
        if (pt == null) return reply("患者不存在", m());
        return reply("获取成功", m("diseaseDescription", pt.diseaseDescription, "doctorName", u.realName, "inNum", pt.inNum,
                "outNum", pt.outNum, "tel", pt.phone, "birthday", pt.birthday, "address", pt.address, "personalNum", pt.personalNum));
    }

    Map<String, Object> labelsEdit(User u, Map<String, String> p) {
        Patient pt = patients.get(p.get("patientId"));
        if (pt == null) return reply("患者不存在", m("state", 0));
        List<String> labels = new ArrayList<>();
        try {
            JsonElement arr = JsonParser.parseString(p.get("labels").isEmpty() ? "[]" : p.get("labels"));
            for (JsonElement e : arr.getAsJsonArray()) {
                String s = e.getAsString().trim();
                if (!s.isEmpty() && !s.equals("last info") && !labels.contains(s)) labels.add(s);
            }
        } catch (RuntimeException e) {
            return reply("标签格式有误", m("state", 0));
        }
        Follow f = follow(u.uid, pt.patientId);
        f.labels = labels;
        f.description = p.get("description");
        return reply("标签和描述已保存", m("state", 1));
    }

    Map<String, Object> flagDo(User u, Map<String, String> p) {
        Patient pt = patients.get(p.get("patientId"));
        String type = p.get("type");
        if (pt == null || !(type.equals("1") || type.equals("2")))
            return reply(pt == null ? "患者不存在" : "操作类型有误", m("flagStatus", 0));
        follow(u.uid, pt.patientId).on = type.equals("1");
        return reply(type.equals("1") ? "已关注" + pt.name : "已取消关注" + pt.name, m("flagStatus", 1));
    }

    // ---- groups ----

    Map<String, Object> groupList(User u, Map<String, String> p) {
        String pid = p.get("patientId");
        List<Map<String, Object>> rows = groups.values().stream().filter(g -> g.uid.equals(u.uid))
                .map(g -> m("groupId", String.valueOf(g.groupId), "groupName", g.groupName, "isSelect", g.patientIds.contains(pid) ? 1 : 0))
                .collect(Collectors.toList());
        return reply("获取成功", m("groupStatus", 1, "result", rows));
    }

    Map<String, Object> groupAdd(User u, Map<String, String> p) {
        String name = p.get("groupName").trim();
        boolean dup = groups.values().stream().anyMatch(g -> g.uid.equals(u.uid) && g.groupName.equals(name));
        if (name.isEmpty() || dup) return reply(name.isEmpty() ? "分组名称不能为空" : "分组“" + name + "”已存在", m("groupStatus", 0));
        Group g = new Group();
        g.groupId = ++seq; g.uid = u.uid; g.groupName = name;
        groups.put(g.groupId, g);
        return reply("分组创建成功", m("groupStatus", 1));
    }

    Map<String, Object> groupAction(User u, Map<String, String> p) {
        String pid = p.get("patientId");
        if (!patients.containsKey(pid)) return reply("患者不存在", m("groupStatus", 0));
        List<Object[]> todo = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(p.get("groupAction").isEmpty() ? "[]" : p.get("groupAction")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Group g = groups.get(o.get("groupId").getAsInt());
                String action = o.get("action").getAsString();
                if (g == null || !g.uid.equals(u.uid)) return reply("分组不存在", m("groupStatus", 0));
                if (!action.equals("yes") && !action.equals("no")) return reply("操作类型有误", m("groupStatus", 0));
                todo.add(new Object[]{g, action});
            }
        } catch (RuntimeException e) {
            return reply("分组参数有误", m("groupStatus", 0));
        }
        for (Object[] t : todo) {
            if (t[1].equals("yes")) ((Group) t[0]).patientIds.add(pid);
            else ((Group) t[0]).patientIds.remove(pid);
        }
        return reply("分组已保存", m("groupStatus", 1));
    }

    // ---- articles and their categories ----

    Map<String, Object> articleList(User u, Map<String, String> p) {
        String dep = p.get("departmentId"), tid = p.get("tid");
        List<Article> sel = articles.values().stream()
                .filter(a -> (dep.isEmpty() || a.departmentId.equals(dep)) && (tid.isEmpty() || tid.equals(a.tid)))
                .sorted(Comparator.comparingLong((Article a) -> a.time).reversed()).collect(Collectors.toList());
        return reply("获取成功", m("result", page(sel, p.get("pageId")).stream().map(a -> m("articleId", a.articleId,
                "icon", a.icon, "name", a.name, "title", a.title, "time", String.valueOf(a.time), "brief", brief(a.detail)))
                .collect(Collectors.toList())));
    }

    static String brief(String s) {
        return s.length() > 40 ? s.substring(0, 40) + "…" : s;
    }

    Map<String, Object> articleView(Map<String, String> p) {
        Article a = articles.get(p.get("articleId"));
        if (a == null) return reply("文章不存在或已删除", m("databaseStatus", 0));
        return reply("获取成功", m("databaseStatus", 1, "articleId", a.articleId, "tid", a.tid, "title", a.title,
                "author", a.author, "detail", a.detail, "departmentId", a.departmentId, "icon", a.icon, "time", String.valueOf(a.time)));
    }

    /** database/add and database/edit. */
    Map<String, Object> articleSave(User u, Map<String, String> p, boolean add) {
        Article a = add ? null : articles.get(p.get("articleId"));
        String tid = p.get("tid");
        String err = !add && a == null ? "文章不存在或已删除" : p.get("title").trim().isEmpty() ? "标题不能为空"
                : p.get("body").trim().isEmpty() ? "正文不能为空" : (add || !tid.isEmpty()) && !terms.containsKey(tid) ? "请选择分类" : null;
        if (err != null) return reply(err, m("databaseStatus", 0));
        if (add) {
            a = new Article();
            a.articleId = id(); a.uid = u.uid; a.icon = u.image;
            long t = secs(p.get("created"));
            a.time = t > 0 ? t : System.currentTimeMillis() / 1000;
            articles.put(a.articleId, a);
        }
        a.title = p.get("title"); a.author = p.get("author"); a.name = a.author.isEmpty() ? u.realName : a.author;
        a.detail = p.get("body");
        if (!tid.isEmpty()) a.tid = tid;
        a.departmentId = p.get("departmentId").isEmpty() ? u.departmentId : p.get("departmentId");
        return reply(add ? "文章发布成功" : "文章修改成功", m("databaseStatus", 1, "artileId", a.articleId, "brief", brief(a.detail),
                "tid", a.tid, "time", a.time, "title", a.title));
    }

    String dep(User u, Map<String, String> p) {
        return p.get("departmentId").isEmpty() ? u.departmentId : p.get("departmentId");
    }

    Map<String, Object> termList(User u, Map<String, String> p) {
        String dep = dep(u, p);
        return reply("获取成功", m("result", terms.values().stream().filter(t -> t.departmentId.equals(dep))
                .map(t -> m("tid", t.tid, "title", t.title)).collect(Collectors.toList())));
    }

    Map<String, Object> termAdd(User u, Map<String, String> p) {
        String title = p.get("title").trim(), dep = dep(u, p);
        boolean dup = terms.values().stream().anyMatch(t -> t.departmentId.equals(dep) && t.title.equals(title));
        if (title.isEmpty() || dup) return reply(title.isEmpty() ? "分类名称不能为空" : "分类“" + title + "”已存在", m("dataTermStatus", 0));
        Term t = new Term();
        t.tid = id(); t.title = title; t.departmentId = dep;
        terms.put(t.tid, t);
        return reply("分类添加成功", m("dataTermStatus", 1, "categoryId", t.tid, "categoryTitle", t.title));
    }

    Map<String, Object> termDelete(User u, Map<String, String> p) {
        Term t = terms.get(p.get("id"));
        boolean ok = t != null && t.departmentId.equals(dep(u, p));
        if (ok) terms.remove(t.tid);
        return flag("state", ok, "分类已删除", "分类不存在");
    }

    // ---- dictionary entries ----

    Map<String, Object> entryList(User u, Map<String, String> p) {
        int type = num(p.get("type"), 0);
        List<Entry> sel = entries.values().stream().filter(e -> e.uid.equals(u.uid) && e.type == type)
                .sorted(Comparator.comparingInt((Entry e) -> Integer.parseInt(e.entryId)).reversed()).collect(Collectors.toList());
        return reply(type == 1 || type == 2 ? "获取成功" : "词条类型有误", m("result", page(sel, p.get("pageId")).stream()
                .map(e -> m("entryId", e.entryId, "entry", e.entry)).collect(Collectors.toList())));
    }

    Map<String, Object> entryAdd(User u, Map<String, String> p) {
        int type = num(p.get("type"), 0);
        String text = p.get("entry").trim();
        if (text.isEmpty() || (type != 1 && type != 2))
            return reply(text.isEmpty() ? "词条内容不能为空" : "请选择词条类型", m("entryStatus", 0));
        Entry e = new Entry();
        e.entryId = id(); e.uid = u.uid; e.type = type; e.entry = text;
        entries.put(e.entryId, e);
        return reply("词条添加成功", m("entryStatus", 1, "entryId", e.entryId));
    }

    Map<String, Object> entryDelete(User u, Map<String, String> p) {
        Entry e = entries.get(p.get("entryId"));
        boolean ok = e != null && e.uid.equals(u.uid);
        if (ok) entries.remove(e.entryId);
        return reply(ok ? "词条已删除" : "词条不存在", m("state", ok ? 1 : 0, "entryStatus", ok ? 1 : 0));
    }

    // ---- cases ----

    Map<String, Object> caseList(Map<String, String> p, String tid) {
        String pid = p.get("patientId");
        if (!patients.containsKey(pid)) return reply("患者不存在", m("state", 0, "result", List.of()));
        List<Map<String, Object>> rows = cases.values().stream().filter(c -> c.patientId.equals(pid) && (tid.isEmpty() || c.tid.equals(tid)))
                .sorted(Comparator.comparingLong((Case c) -> c.time).reversed())
                .map(c -> m("time", String.valueOf(c.time), "ocrData", c.ocrData, "isError", c.isError, "note", c.note, "imageArr", c.imageArr))
                .collect(Collectors.toList());
        return reply("获取成功", m("state", 1, "result", rows));
    }

    // ---- settings ----

    Map<String, Object> assistantList(User u) {
        return reply("获取成功", m("result", users.values().stream().filter(x -> x != u)
                .map(x -> m("doctorId", x.uid, "name", x.realName, "icon", x.image)).collect(Collectors.toList())));
    }

    Map<String, Object> assistantEdit(User u, Map<String, String> p) {
        String json = p.get("assistants");
        Set<String> add = new LinkedHashSet<>(), remove = new HashSet<>();
        try {
            if (!json.isEmpty() && !json.equals("null"))
                for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String id = o.get("assistantId").getAsString();
                    if (!users.containsKey(id) || id.equals(u.uid)) return reply("助理不存在：" + id, m("state", 0));
                    (o.has("action") && o.get("action").getAsString().equals("0") ? remove : add).add(id);
                }
        } catch (RuntimeException e) {
            return reply("助理参数有误", m("state", 0));
        }
        u.assistants.addAll(add);
        u.assistants.removeAll(remove);
        return reply(u.assistants.isEmpty() ? "助理设置已保存，当前没有助理" : "助理设置已保存，当前助理："
                + u.assistants.stream().map(id -> users.get(id).realName).collect(Collectors.joining("、")), m("state", 1));
    }

    Map<String, Object> workAddress(User u, Map<String, String> p) {
        String a = p.get("workAdress").trim();
        if (a.isEmpty()) return reply("就诊地址不能为空", m("state", 0));
        u.workAdress = a;
        return reply("就诊地址已保存", m("state", 1));
    }
}
