package com.teltenix.ssp;

/**
 * Holder for ad request parameters with no checks. Int fields are 0 and strings null until set.
 */
public class TParams {

	private int vid;
	private int hid;
	private int chid;
	private String nid;
	/**
	 * Public, so it can be changed without going through setisVip.
	 */
	public int vip;// 用户是否是vip
	private String from;
	private int position;
	private String adParams;
	private int ispay;
	private int ispreview;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the nid
	 */
	public String getNid() {
		return nid;
	}

	/**
	 * @param nid
	 *          the nid to set
	 */
	public void setNid(String nid) {
		this.nid = nid;
	}

	/**
	 * @param from
	 *          the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @return the vid
	 */
	public int getVid() {
		return vid;
	}

	/**
	 * @param vid
	 *          the vid to set
	 * @return this
	 */
	public TParams setVid(int vid) {
		this.vid = vid;
		return this;
	}

	/**
	 * @param vip
	 *          the vip to set
	 * @return this
	 */
	public TParams setisVip(int vip) {
		this.vip = vip;
		return this;
	}

	/**
	 * @return the vip
	 */
	public int getISVip() {
		return vip;
	}

	/**
	 * @return the ispay
	 */
	public int getIspay() {
		return ispay;
	}

	/**
	 * @param ispay
	 *          the ispay to set
	 */
	public void setIspay(int ispay) {
		this.ispay = ispay;
	}

	public int getIspreview() {
		return ispreview;
	}

	/**
	 * Sets the same field that getIspreview returns.
	 */
	public void setIsppreview(int ispreview) {
		this.ispreview = ispreview;
	}

	/**
	 * @return the hid
	 */
	public int getHid() {
		return hid;
	}

	/**
	 * @param hid
	 *          the hid to set
	 */
	public void setHid(int hid) {
		this.hid = hid;
	}

	/**
	 * @return the chid
	 */
	public int getChid() {
		return chid;
	}

	/**
	 * @param chid
	 *          the chid to set
	 */
	public void setChid(int chid) {
		this.chid = chid;
	}

	/**
	 * @return the adParams
	 */
	public String getAdParams() {
		return adParams;
	}

	/**
	 * @param adParams
	 *          the adParams to set
	 */
	public void setAdParams(String adParams) {
		this.adParams = adParams;
	}
}
