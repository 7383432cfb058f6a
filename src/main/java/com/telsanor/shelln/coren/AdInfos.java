/*
 * Holds one ad slot's settings as plain strings plus a size type; the copy constructor copies all
 * five fields one by one.
 */
package com.telsanor.shelln.coren;

public class AdInfos {

	public String m_PosId = "";
	public String m_AdPTp = "";		/// 广告平台类型
	public String m_AdUTp = "";		/// 广告使用类型
	public String m_AdPara = "";	/// 广告参数
	public int sizeTp = 0;	/// 广告尺寸类型
	
	public AdInfos() {
	}
	
	public AdInfos(AdInfos tmp) {
		m_PosId = tmp.m_PosId;
		m_AdPTp = tmp.m_AdPTp;
		m_AdUTp = tmp.m_AdUTp;
		m_AdPara = tmp.m_AdPara;
		sizeTp = tmp.sizeTp;
	}
}
