/*
 * Stand-in for the app's backend: the data it starts with. Times are relative to the day the
 * server starts (today and nearby days). Pictures are the server's own placeholder PNGs.
 */
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static backend.Backend.m;

/**
 * Builds a fixed demo data set inside a Backend: users, patients, follow and group links,
 * appointment and consultation orders with their message threads, case records, phrase entries,
 * terms and articles, each stored in the Backend's maps under its string or numeric id. Call order
 * matters: users must be added before article(), which reads the author's image from b.users, and
 * patients before consult(), which reads the patient's icon and name. Record times are computed
 * from at(), so every seeded time moves with the current date in the system's default time zone.
 */
class Seed {
    static final String DOCTOR_TEL = "13800000001", PASSWORD = "123456", DEPARTMENT = "10";

    /** Unix seconds of today + days at h:min. */
    static long at(int days, int h, int min) {
        return LocalDate.now().plusDays(days).atTime(h, min).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static String text(long secs) {
        return java.time.Instant.ofEpochSecond(secs).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static void fill(Backend b) {
        user(b, "1", DOCTOR_TEL, "张明", DEPARTMENT);
        user(b, "2", "13800000002", "赵静", DEPARTMENT);
        user(b, "3", "13800000003", "李强", "20");

        patient(b, "201", "王建国", "13900000001", "原发性高血压", "1968-05-12", "北京市朝阳区建国路88号", "110105196805120011");
        patient(b, "202", "李秀英", "13900000002", "2型糖尿病", "1959-11-03", "北京市海淀区中关村大街27号", "110108195911030022");
        patient(b, "203", "赵小兰", "13900000003", "冠心病", "1972-02-20", "北京市东城区东四北大街15号", "110101197202200043");
        patient(b, "204", "孙志强", "13900000004", "心律失常", "1985-08-08", "北京市丰台区丰台路3号", "110106198508080051");
        follow(b, "201", "血压控制尚可，每月复查一次", "高血压", "复诊");
        follow(b, "202", "注意监测空腹血糖", "糖尿病");
        follow(b, "203", "");

        group(b, 1, "1", "高血压组", "201");
        group(b, 2, "1", "糖尿病组", "202");
        group(b, 3, "1", "复诊患者");
        group(b, 4, "2", "门诊患者", "204");

        Backend.Order o = order(b, "101", "1", "201", "1", "待确认", at(0, 10, 0));
        o = order(b, "102", "1", "202", "1", "已同意", at(0, 14, 0));
        o.startTime = "" + at(0, 14, 0); o.endTime = "" + at(0, 14, 30); o.address = "门诊楼三层心内科2诊室";
        o = consult(b, "103", "201", "进行中", at(0, 8, 30), "原发性高血压", "近两周早晨头晕，血压150/95mmHg", "是否需要调整降压药");
        b.threads.get(o.nid).add(b.msg("1", b.img("doctor1"), "张明", "请继续记录早晚血压，三天后发给我看看。", text(at(0, 9, 0)), List.of()));
        o = order(b, "104", "1", "203", "1", "已拒绝", at(-1, 9, 0));
        o.refuseText = "当日门诊已约满";
        consult(b, "105", "204", "已关闭", at(-1, 16, 0), "心律失常", "偶有心慌，持续几秒", "是否需要做动态心电图");
        order(b, "106", "1", "203", "1", "待确认", at(1, 9, 30));
        consult(b, "107", "202", "进行中", at(-2, 11, 0), "2型糖尿病", "空腹血糖8.2mmol/L，餐后偏高", "饮食上要注意什么");
        o = order(b, "108", "1", "201", "1", "已同意", at(2, 15, 0));
        o.startTime = "" + at(2, 15, 0); o.endTime = "" + at(2, 15, 30); o.address = "门诊楼三层心内科2诊室";
        consult(b, "109", "203", "已推荐", at(-3, 10, 0), "冠心病", "活动后胸闷，休息可缓解", "是否需要做冠脉造影");
        order(b, "110", "2", "204", "1", "待确认", at(0, 11, 0));

        b.caseTerms.add(m("resultSub", List.of(sub("", "全部"), sub("101", "血常规"), sub("102", "心电图"), sub("103", "心脏彩超"))));
        b.caseTerms.add(m("resultSub", List.of(sub("101", "血常规"), sub("102", "心电图"), sub("103", "心脏彩超"))));
        b.caseTerms.add(m("resultSub", List.of()));
        kase(b, "801", "201", "101", -40, "WBC 6.5×10⁹/L，Hb 135g/L，PLT 210×10⁹/L", "否", "血常规正常", "case801a", "case801b");
        kase(b, "802", "201", "102", -30, "窦性心律，心率72次/分", "否", "心电图未见异常", "case802");
        kase(b, "803", "201", "101", -7, "WBC 11.2×10⁹/L，中性粒细胞比例78%", "是", "白细胞偏高，建议一周后复查", "case803");
        kase(b, "804", "201", "103", -20, "左室舒张功能减低，EF 62%", "否", "随访观察", "case804a", "case804b");
        kase(b, "805", "202", "101", -10, "WBC 7.1×10⁹/L，Hb 128g/L", "否", "正常", "case805");
        kase(b, "806", "203", "102", -14, "ST段轻度压低", "是", "建议心内科进一步检查", "case806");

        String[] common = {"请按时服药，注意休息", "请清淡饮食，少盐少油", "建议一周后复查", "如有不适请及时就医",
                "请保持心情舒畅，避免劳累", "请每日早晚监测血压并记录", "检查结果正常，请放心"};
        String[] diagnoses = {"原发性高血压", "2型糖尿病", "冠状动脉粥样硬化性心脏病", "心律失常", "高脂血症", "慢性心力衰竭"};
        int id = 901;
        for (String s : common) entry(b, "" + id++, "1", 1, s);
        for (String s : diagnoses) entry(b, "" + id++, "1", 2, s);
        entry(b, "" + id, "2", 1, "请按医嘱服药");

        term(b, "11", "饮食", DEPARTMENT);
        term(b, "12", "用药", DEPARTMENT);
        term(b, "13", "运动", DEPARTMENT);
        term(b, "21", "护理", "20");
        article(b, "701", "1", DEPARTMENT, "11", "高血压患者的饮食原则", "张明", -1,
                "高血压患者每日食盐应少于5克，多吃新鲜蔬菜水果，少吃腌制食品和动物内脏，戒烟限酒，控制体重。");
        article(b, "702", "1", DEPARTMENT, "12", "降压药的正确服用方法", "张明", -3,
                "降压药应每天固定时间服用，不可自行停药或减量；血压达标后也需长期坚持，定期复查调整剂量。");
        article(b, "703", "2", DEPARTMENT, "13", "糖尿病患者如何运动", "赵静", -5,
                "餐后一小时开始运动较为适宜，每次30分钟左右，以快走、太极拳为主，注意随身携带糖果以防低血糖。");
        article(b, "704", "2", DEPARTMENT, "12", "冠心病患者的日常保健", "赵静", -8,
                "冠心病患者应随身携带硝酸甘油，避免情绪激动和剧烈运动，天气寒冷时注意保暖，定期复查血脂。");
        article(b, "705", "1", DEPARTMENT, "11", "低盐饮食小窍门", "张明", -12,
                "烹饪时最后放盐，用醋、柠檬汁、葱姜蒜调味，少用酱油和味精，外出就餐时主动要求少放盐。");
        article(b, "706", "1", DEPARTMENT, "12", "心衰患者的液体管理", "张明", -15,
                "心衰患者每日应记录出入量和体重，体重三天内增加2公斤以上要及时就医，饮水量遵医嘱控制。");
        article(b, "707", "3", "20", "21", "术后伤口护理要点", "李强", -2,
                "保持伤口清洁干燥，按时换药，观察有无红肿渗液，出现发热或伤口疼痛加重应及时复诊。");
        article(b, "708", "3", "20", "21", "卧床患者如何预防压疮", "李强", -6,
                "每两小时翻身一次，保持床单平整干燥，骨突处可垫软枕，注意营养补充，每天检查皮肤情况。");
    }

    static void user(Backend b, String uid, String tel, String name, String dep) {
        Backend.User u = new Backend.User();
        u.uid = uid; u.tel = tel; u.passwd = PASSWORD; u.realName = name; u.departmentId = dep; u.image = b.img("doctor" + uid);
        b.users.put(uid, u);
    }

    static void patient(Backend b, String id, String name, String phone, String disease, String birthday, String address, String personalNum) {
        Backend.Patient p = new Backend.Patient();
        p.patientId = id; p.name = name; p.phone = phone; p.diseaseDescription = disease; p.birthday = birthday;
        p.address = address; p.personalNum = personalNum; p.inNum = "ZY" + id; p.outNum = "MZ" + id; p.icon = b.img("patient" + id);
        b.patients.put(id, p);
    }

    static void follow(Backend b, String patientId, String description, String... labels) {
        Backend.Follow f = b.follow("1", patientId);
        f.on = true; f.description = description; f.labels.addAll(List.of(labels));
    }

    static void group(Backend b, int id, String uid, String name, String... patientIds) {
        Backend.Group g = new Backend.Group();
        g.groupId = id; g.uid = uid; g.groupName = name; g.patientIds.addAll(List.of(patientIds));
        b.groups.put(id, g);
    }

    static Backend.Order order(Backend b, String id, String uid, String patientId, String type, String state, long time) {
        Backend.Order o = new Backend.Order();
        o.orderId = id; o.uid = uid; o.patientId = patientId; o.type = type; o.orderState = state; o.time = time;
        o.orderCode = (type.equals("1") ? "YY" : "ZX") + id;
        b.orders.put(id, o);
        return o;
    }

    /** A consultation with its thread, opened by the patient's first message. */
    static Backend.Order consult(Backend b, String id, String patientId, String state, long time, String disease, String desc, String help) {
        Backend.Order o = order(b, id, "1", patientId, "2", state, time);
        o.nid = "3" + id; o.diseaseName = disease; o.lastHospital = "市第一人民医院"; o.lastJiuzhenTime = "" + (time - 30 * 86400L);
        o.description = desc; o.wantHelp = help;
        Backend.Patient p = b.patients.get(patientId);
        b.threads.put(o.nid, new java.util.ArrayList<>(List.of(b.msg(patientId, p.icon, p.name, "医生您好，" + desc + "，" + help + "？",
                text(time), List.of(b.img("msg" + id))))));
        return o;
    }

    static Map<String, Object> sub(String tid, String name) {
        return m("subTid", tid, "subName", name);
    }

    static void kase(Backend b, String id, String patientId, String tid, int days, String ocr, String isError, String note, String... images) {
        Backend.Case c = new Backend.Case();
        c.caseId = id; c.patientId = patientId; c.tid = tid; c.time = at(days, 9, 0); c.ocrData = ocr; c.isError = isError; c.note = note;
        for (String i : images) c.imageArr.add(b.img(i));
        b.cases.put(id, c);
    }

    static void entry(Backend b, String id, String uid, int type, String text) {
        Backend.Entry e = new Backend.Entry();
        e.entryId = id; e.uid = uid; e.type = type; e.entry = text;
        b.entries.put(id, e);
    }

    static void term(Backend b, String tid, String title, String dep) {
        Backend.Term t = new Backend.Term();
        t.tid = tid; t.title = title; t.departmentId = dep;
        b.terms.put(tid, t);
    }

    static void article(Backend b, String id, String uid, String dep, String tid, String title, String author, int days, String detail) {
        Backend.Article a = new Backend.Article();
        a.articleId = id; a.uid = uid; a.departmentId = dep; a.tid = tid; a.title = title; a.author = author; a.name = author;
        a.time = at(days, 8, 0); a.detail = detail; a.icon = b.users.get(uid).image;
        b.articles.put(id, a);
    }
}
