/*
 * Holds a fixed verification code string and the relative HTTP paths for login, SMS, registration,
 * orders, patients, the document library, assistants, groups and flags, all as static final String
 * constants.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

/**
 * Each field is a compile-time String constant, so the Java compiler copies its value into every
 * class that reads it, and changing a value means rebuilding those classes as well.
 */
public class Config {
    /*验证码*/
    public static final String REGISTER_CODE = "209879";

    /*http请求地址*/

    public static  final String LOGIN = "app/user/login";//登录
    /**
     * The paths carry no scheme or host, so on their own they are not full request addresses and
     * need a base address in front of them.
     */
    public static  final String SHORT_MESSAGE = "app/short-message";//发送短信
    public static  final String REGISTER = "app/user/register";//注册
    public static  final String LIST = "app/order/list";//预约咨询列表
    public static  final String ORDER_MY = "app/order/my";//我的预约信息列表
    public static  final String YUYUE_DETAIL = "app/order/yuyue/detail";//预约详情
    public static  final String ZIXUN_DETAIL = "app/order/zixun/detail";//咨询详情
    public static  final String ZIXUN_CLOSE = "app/order/zixun/close";//咨询单关闭
    public static  final String NEW_SEND = "app/order/zixun/new-send";//主动发送新信息
    public static  final String ZIXUN_SEND = "app/order/zixun/send";//咨询信息发送
    public static  final String YUYUE_AGREE = "app/order/yuyue/agree";//同意预约
    public static  final String PASSWORD = "app/user/passwd";//忘记密码
    public static  final String ZIXUN_RECOMMEND = "app/order/zixun/recommend";//推荐功能
    public static  final String PATIENT_LIST = "/app/patient/list";//患者列表
    public static  final String DETAIL = "app/patient/detail";//患者详情
    public static  final String DETAIL_INFO = "app/patient/detail-info";//患者详情信息
    public static  final String DATABASE_LIST = "app/database/list";//资料库列表
    public static  final String DATABASE_VIEW = "app/database/view";//文件查看的wenview链接
    public static  final String ASSISTANT_LIST = "app/assistant/list";//助理列表
    public static  final String ASSISTANT_EDIT = "app/assistant/edit";//助理编辑
    public static  final String WORK_ADDRESS_EDIT = "app/work-address/edit";//编辑医生的工作信息
    public static  final String ENTRY_LIST = "app/entry/list";//给他人测评列表展示
    public static  final String TERM_LIST = "app/case/term-list";//病历列表的时间轴链接
    public static  final String ENTRY_ADD = "app/entry/add";//添加给他人测评
    public static  final String ENTRY_DELETE = "app/entry/delete";//删除给他人输评
    public static  final String CASE_LIST = "app/case/list";//病例列表
    public static  final String CASE_VISIT_LIST = "app/case/visit-list";//某次就诊的病历列表
    public static  final String DATABASE_ADD = "app/database/add";//资料库添加
    public static  final String DATABASE_DELETE = "app/database/delete";//资料库删除
    public static  final String DATABASE_EDIT = "app/database/edit";//资料库编辑
    public static  final String DATA_TERM_LIST = "app/data-term/list";//获取资料库的数据库时间轴：
    public static  final String DATA_TERM_ADD = "app/data-term/add";//新增数据库时间
    public static  final String DATA_TERM_DELETE = "app/data-term/delete";//删除资料库时间
    public static  final String LABEL_DESC_EDIT = "app/patient/labels-desc/edit";//患者标签与描述编辑：

    /**
     * Refusing an appointment has its own path, separate from the agree path in YUYUE_AGREE.
     */
    public static  final String YUYUE_REFUSE = "app/order/yuyue/refuse";//拒约

     public static  final String GROUPING_LIST = "app/grouping/list";//分组列表

     public static  final String GROUPING_ADD = "app/grouping/add";//分组添加分组和该分组下的患者

     /**
      * This single path is listed for several grouping operations: set as default, edit and
      * delete.
      */
     public static  final String GROUPING_ACTION = "app/grouping/action";//分组动作/设为默认组/编辑分组/删除分组

     public static  final String FLAG_DO = "app/flag/do";//标记操作




}
