/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Technology assessment area (技术评估): the transfer regions (getPlaceJsonUrl) and the industry tree
 * (getCategoryJsonUrl) from seed-assessment.json; calculateYuqiUrl, which computes a technology's
 * value from the numbers the app's forms post and keeps the result as an assessment record; the
 * user's records (assessmentRecordUrl), everybody's newest ones (newestRecordUrl) and the two
 * report shapes (getYuQiDetailUrl, getResetCostDetailUrl). The consultation pages (advisoryUrl,
 * serviceUrl) are the customer-service page StartApi serves.
 *
 * calculateYuqiUrl tells its two forms apart by their keys: the reset-cost form sends devTime and
 * the cost fields, the expected-income form sends mature, marketProfitMode and the rest.
 *
 * Expected-income method (预期收益法, ev_evtype "0"), amounts in 元, the result in 万元:
 *   value = P × K × M × C × T × R × A / 10000
 *   P  annual profit by marketProfitMode:
 *        "2" preAnnualProfit as typed;
 *        "1" new product: (preSalesPrice − preUnitCost) × preAnnuaSales (units a year);
 *        "0" technical reform: the rise of the annual profit, where a year's profit is
 *            annual sales (元) × (unit price − unit cost) ÷ unit price:
 *            afterAnnuaSales × (afterCommondityPrice − afterSalesPrice) ÷ afterCommondityPrice
 *            − beforeAnnuaSales × (beforeCommondityPrice − beforeSalesPrice) ÷ beforeCommondityPrice
 *            (the SalesPrice keys carry the unit costs);
 *        P must be above 0.
 *   K  profit share of the technology by its form (patentType1 = patent kind, patentType0 =
 *      non-patent kind): 发明专利 0.30, 实用新型专利 0.25, 外观设计专利 0.15; 技术秘密 0.25,
 *      计算机软件 0.20, 其他 0.15.
 *   M  maturity (mature): 实验室 0.4, 小试 0.6, 中试 0.8, 产业化 1.0.
 *   C  competition (isCompetior): none 1; N competitors (competiorNum) 1 ÷ (1 + 0.1 × N).
 *   T  transfer mode (tranferType): 所有权转让 1.0, 独占许可 0.8, 普通许可 0.5 ÷ tranferNum.
 *   R  the regional coefficient of the transfer region (tranferProvince; seed "coef").
 *   A  present value of 1 a year for 5 years at 10%: Σ 1 ÷ 1.1^t, t = 1..5 (= 3.7908).
 *   The report's pvalue1..pvalueN give the same value with R of the N provinces between the first
 *   and the last entry of the region list.
 *
 * Reset-cost method (重置成本法, ev_evtype "1"):
 *   value = (direct costs + indirect costs) × (L − devTime) ÷ L / 10000
 *   direct: nengYuanFei, caiLiaoFei, zhuanYongSheBeiFei, waiXieFei, ziXunJianDingFei, peiXunFei,
 *   chaiLvFei, yanJiuRenYuanGongZi, qiTaFeiYong; indirect: guanLiFei, zheJiuFei, tanXiaoFei.
 *   L, the protection term in years: 发明专利 20, 实用新型专利 10, 外观设计专利 15, non-patent 10.
 *   devTime (years since the technology was developed) must be below L; the costs must add up to
 *   more than 0.
 *
 * The option labels below are the app's string arrays (res/values/arrays_assessment.xml): the app
 * posts the index of the chosen entry.
 */
package com.ky.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AssessmentApi {

    static final String TYPE_INCOME = "0";
    static final String TYPE_RESET_COST = "1";
    static final String INCOME_NAME = "预期收益法";
    static final String RESET_COST_NAME = "重置成本法";

    static final String[] MATURITY = {"实验室阶段", "小试阶段", "中试阶段", "产业化阶段"};
    static final double[] MATURITY_COEF = {0.4, 0.6, 0.8, 1.0};
    static final String[] FORMS = {"专利技术", "非专利技术"};
    static final String[] PATENT_TYPES = {"发明专利", "实用新型专利", "外观设计专利"};
    static final double[] PATENT_SHARE = {0.30, 0.25, 0.15};
    static final int[] PATENT_YEARS = {20, 10, 15};
    static final String[] NONPATENT_TYPES = {"技术秘密", "计算机软件", "其他"};
    static final double[] NONPATENT_SHARE = {0.25, 0.20, 0.15};
    static final int NONPATENT_YEARS = 10;
    static final String[] COMPETITION = {"无竞争对手", "有竞争对手"};
    static final double COMPETITOR_FACTOR = 0.1;
    static final String[] TRANSFER_MODES = {"所有权转让", "独占许可", "普通许可"};
    static final double[] TRANSFER_COEF = {1.0, 0.8, 0.5};
    static final int INCOME_YEARS = 5;
    static final double DISCOUNT_RATE = 0.10;

    static final String[] DIRECT_COSTS = {"nengYuanFei", "caiLiaoFei", "zhuanYongSheBeiFei", "waiXieFei",
            "ziXunJianDingFei", "peiXunFei", "chaiLvFei", "yanJiuRenYuanGongZi", "qiTaFeiYong"};
    static final String[] INDIRECT_COSTS = {"guanLiFei", "zheJiuFei", "tanXiaoFei"};
    /** The report's keys for the cost fields above, in the same order (spelt as the app reads them). */
    static final String[] COST_REPORT_KEYS = {"NengYuanFei", "CaiLiuoFei", "ZhuanYongSheBeiFei", "WaiXieFei",
            "ZiXunJianDingFei", "PeiXunFei", "ChaLuFei", "YanJiuRenYuanGongZi", "QiTaFeiYong",
            "GuanLiFei", "SheJiuFei", "TanXiaoFei"};
    static final String[] COST_NAMES = {"能源费", "材料费", "专用设备费", "外协费", "咨询鉴定费", "培训费", "差旅费",
            "研究人员工资", "其他费用", "管理费", "折旧费", "摊销费"};

    /** A transfer region with its regional coefficient. */
    static class Region {
        int id;
        String name;
        double coef;
    }

    /** One assessment as calculateYuqiUrl stored it. */
    static class Record {
        int id;
        String userId;
        String userName;
        String tecname;
        String type;
        String date;
        String pvalue;
        /** The report reply (getYuQiDetailUrl or getResetCostDetailUrl). */
        Map<String, Object> detail;
    }

    private final Store store;
    private final List<Region> regions = new ArrayList<Region>();
    private final List<Record> records = new ArrayList<Record>();
    private int nextId = 1;

    private AssessmentApi(Store store) {
        this.store = store;
    }

    public static void register(ApiServer server, Store store) {
        store.mergeSeed("/seed-assessment.json");
        final AssessmentApi api = new AssessmentApi(store);
        for (JsonElement e : store.seedArray("assessmentProvinces")) {
            JsonObject o = e.getAsJsonObject();
            Region r = new Region();
            r.id = o.get("id").getAsInt();
            r.name = o.get("name").getAsString();
            r.coef = o.has("coef") ? o.get("coef").getAsDouble() : 1.0;
            api.regions.add(r);
        }
        // Earlier users' assessments go through the same calculation as the app's.
        for (JsonElement e : store.seedArray("assessmentForms")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("params").entrySet()) {
                params.put(p.getKey(), p.getValue().getAsString());
            }
            params.put("userId", o.get("userId").getAsString());
            api.calculate(new Request("calculateYuqiUrl", params), o.has("date") ? o.get("date").getAsString() : null);
        }

        server.register("getPlaceJsonUrl", req -> api.places());
        server.register("getCategoryJsonUrl", req -> store.seedArray("assessmentCategories"));
        server.register("calculateYuqiUrl", req -> api.calculate(req, null));
        server.register("assessmentRecordUrl", req -> api.myRecords(req));
        server.register("newestRecordUrl", req -> api.newestRecords(req));
        server.register("getYuQiDetailUrl", req -> api.detail(req, TYPE_INCOME));
        server.register("getResetCostDetailUrl", req -> api.detail(req, TYPE_RESET_COST));
    }

    // ================================================================== reads

    /** [{id, name}]: the transfer regions. */
    synchronized Object places() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Region r : regions) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", r.id);
            m.put("name", r.name);
            out.add(m);
        }
        return out;
    }

    /** The caller's records, newest first, paged by pageindex/pagesize. */
    synchronized Object myRecords(Request req) {
        User u = store.requireUser(req.userId());
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (u.userId.equals(r.userId)) {
                mine.add(listItem(r, false));
            }
        }
        return req.page(mine);
    }

    /** The newest "top" records of all users (default 20). */
    synchronized Object newestRecords(Request req) {
        int top = Math.max(1, Math.min(100, req.intParam("top", 20)));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = records.size() - 1; i >= 0 && out.size() < top; i--) {
            out.add(listItem(records.get(i), true));
        }
        return out;
    }

    private static Map<String, Object> listItem(Record r, boolean withUser) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (withUser) {
            m.put("username", r.userName);
        }
        m.put("ID", r.id);
        m.put("tecname", r.tecname);
        m.put("ev_date", r.date);
        m.put("ev_evtypestr", typeName(r.type));
        m.put("ev_evtype", r.type);
        m.put("pvalue", r.pvalue);
        return m;
    }

    /** The report of record ID, which must be of the given type. */
    synchronized Object detail(Request req, String type) {
        int id = req.intParam("ID", 0);
        for (Record r : records) {
            if (r.id == id && r.type.equals(type)) {
                return r.detail;
            }
        }
        throw ApiError.fail("评估报告不存在");
    }

    private static String typeName(String type) {
        return TYPE_INCOME.equals(type) ? INCOME_NAME : RESET_COST_NAME;
    }

    // ================================================================== calculateYuqiUrl

    /**
     * Computes the posted form, stores the record and returns {ID, ev_date, ev_evtypestr, ev_evtype,
     * pvalue}. date null = now.
     */
    synchronized Object calculate(Request req, String date) {
        User u = store.requireUser(req.userId());
        String tecname = req.require("tecname", "请输入技术名称");
        Record r = new Record();
        r.userId = u.userId;
        r.userName = u.userName == null || u.userName.isEmpty() ? u.mobile : u.userName;
        r.tecname = tecname;
        r.date = date != null ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        boolean resetCost = req.param("devTime") != null || req.param("nengYuanFei") != null;
        r.detail = resetCost ? resetCost(req, r) : income(req, r);
        r.id = nextId++;
        records.add(r);

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("ID", r.id);
        data.put("ev_date", r.date);
        data.put("ev_evtypestr", typeName(r.type));
        data.put("ev_evtype", r.type);
        data.put("pvalue", r.pvalue);
        req.setMessage("评估完成");
        return data;
    }

    /** The expected-income method; fills r and returns the report (GetYuQiDetailResponse.data). */
    private Map<String, Object> income(Request req, Record r) {
        int mature = index(req, "mature", MATURITY.length, "请选择技术成熟度");
        String form;
        double share;
        if (req.has("patentType1")) {
            int kind = index(req, "patentType1", PATENT_TYPES.length, "请选择技术形态");
            form = FORMS[0] + "," + PATENT_TYPES[kind];
            share = PATENT_SHARE[kind];
        } else if (req.has("patentType0")) {
            int kind = index(req, "patentType0", NONPATENT_TYPES.length, "请选择技术形态");
            form = FORMS[1] + "," + NONPATENT_TYPES[kind];
            share = NONPATENT_SHARE[kind];
        } else {
            throw ApiError.fail("请选择技术形态");
        }
        int competition = index(req, "isCompetior", COMPETITION.length, "请选择市场竞争情况");
        int competitors = competition == 1 ? count(req, "competiorNum", "请输入正确的竞争对手数量") : 0;
        int mode = index(req, "tranferType", TRANSFER_MODES.length, "请选择转让方式");
        int transfers = mode == 2 ? count(req, "tranferNum", "请输入正确的技术转让次数") : 0;
        Region region = region(req.str("tranferProvince"));

        Map<String, Object> profitMode = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"beforeCommondityPrice", "beforeAnnuaSales", "beforeSalesPrice",
                "afterCommondityPrice", "afterAnnuaSales", "afterSalesPrice", "preUnitCost", "preAnnuaSales",
                "preSalesPrice", "preAnnualProfit"}) {
            profitMode.put(k, 0L);
        }
        double profit;
        String profitType = req.str("marketProfitMode");
        if ("2".equals(profitType)) {
            profit = amount(req, "preAnnualProfit", "预估利润");
            profitMode.put("preAnnualProfit", Math.round(profit));
            if (profit <= 0) {
                throw ApiError.fail("预估利润须大于0");
            }
        } else if ("1".equals(profitType)) {
            double price = amount(req, "preSalesPrice", "预计销售单价");
            double cost = amount(req, "preUnitCost", "预计单位成本");
            double volume = amount(req, "preAnnuaSales", "预计年销量");
            profitMode.put("preSalesPrice", Math.round(price));
            profitMode.put("preUnitCost", Math.round(cost));
            profitMode.put("preAnnuaSales", Math.round(volume));
            profit = (price - cost) * volume;
            if (price <= cost) {
                throw ApiError.fail("预计单位成本须低于预计销售单价");
            }
            if (profit <= 0) {
                throw ApiError.fail("预计年销量须大于0");
            }
        } else if ("0".equals(profitType)) {
            double beforePrice = amount(req, "beforeCommondityPrice", "改造前产品单价");
            double afterPrice = amount(req, "afterCommondityPrice", "改造后产品单价");
            double beforeCost = amount(req, "beforeSalesPrice", "改造前单位成本");
            double afterCost = amount(req, "afterSalesPrice", "改造后单位成本");
            double beforeSales = amount(req, "beforeAnnuaSales", "改造前年销售额");
            double afterSales = amount(req, "afterAnnuaSales", "改造后年销售额");
            profitMode.put("beforeCommondityPrice", Math.round(beforePrice));
            profitMode.put("afterCommondityPrice", Math.round(afterPrice));
            profitMode.put("beforeSalesPrice", Math.round(beforeCost));
            profitMode.put("afterSalesPrice", Math.round(afterCost));
            profitMode.put("beforeAnnuaSales", Math.round(beforeSales));
            profitMode.put("afterAnnuaSales", Math.round(afterSales));
            if (beforePrice <= 0 || afterPrice <= 0) {
                throw ApiError.fail("产品单价须大于0");
            }
            profit = afterSales * (afterPrice - afterCost) / afterPrice
                    - beforeSales * (beforePrice - beforeCost) / beforePrice;
            if (profit <= 0) {
                throw ApiError.fail("改造后的年利润须高于改造前，无法按预期收益评估");
            }
        } else {
            throw ApiError.fail("请选择市场利润情况");
        }
        profitMode.put("type", Integer.parseInt(profitType));

        double competitionCoef = 1.0 / (1.0 + COMPETITOR_FACTOR * competitors);
        double transferCoef = mode == 2 ? TRANSFER_COEF[mode] / transfers : TRANSFER_COEF[mode];
        double base = profit * share * MATURITY_COEF[mature] * competitionCoef * transferCoef * annuityFactor();

        r.type = TYPE_INCOME;
        r.pvalue = wan(base * region.coef);

        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("pingguuser", r.userName);
        d.put("tecname", r.tecname);
        d.put("ev_date", r.date);
        d.put("ev_evtypestr", INCOME_NAME);
        d.put("mature", MATURITY[mature]);
        d.put("ispatent", form);
        d.put("iscompetior", competition == 1 ? COMPETITION[1] + "（" + competitors + "家）" : COMPETITION[0]);
        d.put("transfernum", transfers);
        d.put("tranfertype", TRANSFER_MODES[mode]);
        d.put("tranferprovince", region.name);
        d.put("marketprofitmode", profitMode);
        d.put("pvalue", r.pvalue);
        // pvalue1..: the value in each province between the first and the last region.
        for (int i = 1; i <= regions.size() - 2; i++) {
            d.put("pvalue" + i, wan(base * regions.get(i).coef));
        }
        d.put("voclist", industries(req));
        return d;
    }

    /** The reset-cost method; fills r and returns the report (GetResetCostDetailResponse.data). */
    private Map<String, Object> resetCost(Request req, Record r) {
        int years;
        String isPatent;
        if (req.has("patentType1")) {
            years = PATENT_YEARS[index(req, "patentType1", PATENT_TYPES.length, "请选择技术形态")];
            isPatent = "1";
        } else if (req.has("patentType0")) {
            index(req, "patentType0", NONPATENT_TYPES.length, "请选择技术形态");
            years = NONPATENT_YEARS;
            isPatent = "0";
        } else {
            throw ApiError.fail("请选择技术形态");
        }
        double devTime = amount(req, "devTime", "开发时间");
        if (devTime >= years) {
            throw ApiError.fail("开发时间已达到保护年限（" + years + "年），无法按重置成本评估");
        }
        String[] keys = new String[DIRECT_COSTS.length + INDIRECT_COSTS.length];
        System.arraycopy(DIRECT_COSTS, 0, keys, 0, DIRECT_COSTS.length);
        System.arraycopy(INDIRECT_COSTS, 0, keys, DIRECT_COSTS.length, INDIRECT_COSTS.length);
        double[] costs = new double[keys.length];
        double total = 0;
        for (int i = 0; i < keys.length; i++) {
            costs[i] = amount(req, keys[i], COST_NAMES[i]);
            total += costs[i];
        }
        if (total <= 0) {
            throw ApiError.fail("成本合计须大于0");
        }

        r.type = TYPE_RESET_COST;
        r.pvalue = wan(total * (years - devTime) / years);

        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("pvalue", r.pvalue);
        d.put("ev_date", r.date);
        d.put("ev_evtypestr", RESET_COST_NAME);
        d.put("tecname", r.tecname);
        for (int i = 0; i < keys.length; i++) {
            d.put(COST_REPORT_KEYS[i], plain(costs[i]));
        }
        d.put("LimitTime", String.valueOf(years));
        d.put("IsPatent", isPatent);
        d.put("DevTime", plain(devTime));
        d.put("pingguuser", r.userName);
        return d;
    }

    // ================================================================== helpers

    /** Σ 1 ÷ (1 + rate)^t for t = 1..years. */
    static double annuityFactor() {
        double sum = 0;
        for (int t = 1; t <= INCOME_YEARS; t++) {
            sum += 1.0 / Math.pow(1.0 + DISCOUNT_RATE, t);
        }
        return sum;
    }

    /** 元 → 万元 with two decimals. */
    static String wan(double yuan) {
        return String.format(Locale.ROOT, "%.2f", yuan / 10000.0);
    }

    private static String plain(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    /** An option index posted by the app: 0 ≤ value < size. */
    private static int index(Request req, String key, int size, String msg) {
        String v = req.str(key);
        try {
            int i = Integer.parseInt(v);
            if (i >= 0 && i < size) {
                return i;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error
        }
        throw ApiError.fail(msg);
    }

    /** A whole number of at least 1. */
    private static int count(Request req, String key, String msg) {
        try {
            int n = Integer.parseInt(req.str(key));
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error
        }
        throw ApiError.fail(msg);
    }

    /** A non-negative amount. */
    private static double amount(Request req, String key, String name) {
        String v = req.str(key);
        if (v.isEmpty()) {
            throw ApiError.fail("请输入" + name);
        }
        try {
            double d = Double.parseDouble(v);
            if (d >= 0 && !Double.isInfinite(d) && !Double.isNaN(d)) {
                return d;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error
        }
        throw ApiError.fail(name + "请输入不小于0的数字");
    }

    private Region region(String id) {
        for (Region r : regions) {
            if (String.valueOf(r.id).equals(id)) {
                return r;
            }
        }
        throw ApiError.fail("请选择转让区域");
    }

    /** The names of the chosen industries (companycls, else midcls, else bigcls), comma-joined. */
    private String industries(Request req) {
        String ids = req.has("companycls") ? req.str("companycls")
                : req.has("midcls") ? req.str("midcls") : req.str("bigcls");
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            for (JsonElement e : store.seedArray("assessmentCategories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsString().equals(id.trim())) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(c.get("name").getAsString());
                    break;
                }
            }
        }
        return sb.toString();
    }
}
