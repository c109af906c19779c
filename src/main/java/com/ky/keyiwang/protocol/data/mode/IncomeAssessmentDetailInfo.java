/*
 * Detail of an income-method assessment: header fields, a nested MarketprofitmodeInfo of long
 * inputs, and many pvalue Strings holding results for two calculation methods. The nested type's
 * int type code names the method, as its comment lists.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    收益法评价详情
 */
public class IncomeAssessmentDetailInfo extends BaseData {
    public String pingguuser;
    public String tecname;
    public String ev_date;
    public String ev_evtypestr;
    public String mature;
    public String ispatent;
    public String iscompetior;

    /**
     * transfernum is an int while tranfertype and tranferprovince are Strings.
     */
    public int transfernum;
    public String tranfertype;
    public String tranferprovince;

    public MarketprofitmodeInfo marketprofitmode;
    
    /**
     * Inner (non-static) class, so an instance needs an enclosing IncomeAssessmentDetailInfo. Its
     * amounts are longs and can't hold fractions, so a price of 12.5 would have to be scaled or
     * rounded before it is stored.
     */
    public class MarketprofitmodeInfo extends BaseData {
        public long beforeCommondityPrice;
        public long beforeAnnuaSales;
        public long beforeSalesPrice;

        public long afterCommondityPrice;
        public long afterAnnuaSales;
        public long afterSalesPrice;

        public long preUnitCost;
        public long preAnnuaSales;
        public long preSalesPrice;
        public long preAnnualProfit;
        public int type;        //1销售分成法   2利润分成法  3利润分割法
    }

    // 利润分成法
    public String pvalue1; //"无商品销售利润",
    public String pvalue2; //"无该商品生产成本",
    public String pvalue29; //"无该商品年生产量",
    public String pvalue3; //"无该商品年平均单价成本",
    public String pvalue30; //"无商品替代利润",
    public String pvalue4; //"该商品生产成本",
    public String pvalue31; //"替代该商品生产成本",
    public String pvalue5; //"该商品年销售量",
    public String pvalue32; //"替代该商品年销售量",
    public String pvalue6; //"该商品年平均单位成本",
    public String pvalue33; //"替代该商品年平均单位成本",
    public String pvalue7; //"该商品生产销售利润",
    public String pvalue34; //"替代商品生产销售利润",
    public String pvalue8; //"总销售利润",
    public String pvalue9; //"该商品销售利润在总利润中比例",
    public String pvalue10; //"分摊后的该商品销售利润",
    public String pvalue11; //"该商品投入的技术资本",
    public String pvalue12; //"该商品总成本",
    public String pvalue13; //"该商品技术资本在总成本中的比例",
    public String pvalue14; //"利润分成率",

    //利润分割法
    public String pvalue15;    //"无商品销售利润",
    public String pvalue16;    //"对应转让分成比例",
    public String pvalue17;    //"无商品生产成本",
    public String pvalue18;    //"无商品年生产量",
    public String pvalue19;    //"无商品年平均单位成本",
    public String pvalue20;    //"该商品转让利润",
    public String pvalue21;    //"该商品年生产量",
    public String pvalue22;    //"该商品年平均单位成本",
    public String pvalue23;    //"该商品年销售利润",
    public String pvalue24;    //"利润基数",
    public String pvalue25;    //"分成基数",
    public String pvalue26;    //“收益分割系数”
    public String pvalue27;   //"收益分割率"
    public String pvalue28;  //"风险资本分摊"



    /**
     * pvalue and voclist sit outside both numbered groups, and nothing here defines their
     * contents.
     */
    public String pvalue;
    public String voclist;
}
