/*
 * Holds one ring's data as a flat serializable bean: private fields, each with a public getter and
 * setter, and no other logic. The fields fall into groups: basic record data (ids, operate type,
 * download flag, order number), per-user counters and flags, ring and MV content descriptions, and
 * a second block of ringing data. No field has an initializer and no constructor is declared, so
 * each field starts at Java's default (0 for int, null for String) until its setter runs. Some
 * names occur in both the content and ringing blocks (size, format, kbps, name), and those are
 * separate fields that are never synced.
 */
package com.minerio.ring.model;

import java.io.Serializable;

/**
 * 铃声信息
 *
 */
public class RingInfo implements Serializable{
	

	/**
	 * Plain int with no range check, so an object whose setIsNew was never called reports 0, the
	 * same as an explicit 0.
	 */
	private int isNew;
	
	
	/**
	 * Returns the stored value as is; the class never derives it from another field such as
	 * ringingCreateTime.
	 */
	public int getIsNew() {
		return isNew;
	}

	/**
	 * Accepts any int, including negatives or values other than 0 and 1.
	 */
	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	/**
	 * Kept as a String even though it holds a count, so numeric sorting needs the caller to parse
	 * it; compared as text, "100" sorts before "99".
	 */
	private String ringingPlayAmount;//铃声播放量
/***********************基本信息***********************/
	//表id
	private String id;
	//关联关系id
	private String linkId;
	//铃声内容id
	private String ringContentId;
	//操作类型
	private String operateType;
	//是否可下载
	private int canDownload;
	
	
	//排序号
	private int seqNum;
	
	/**********************内容信息*************************/
	public String getRingingPlayAmount() {
		// Returns the raw String, or null if it was never set.
		return ringingPlayAmount;
	}

	/**
	 * Stores the reference as given, with no trimming or number check.
	 */
	public void setRingingPlayAmount(String ringingPlayAmount) {
		this.ringingPlayAmount = ringingPlayAmount;
	}

	//是否点赞
	private int isLike;
	//点赞数量
	private int likeNum;
	//评论数量
	private int commentsNum;
	//分享数量
	private int shareNum;
	//下载数量 
	private int downloadNum;
	
	//铃声大小
	private String ringSize;
	//铃声格式
	private String ringFormat; 
	//铃声卡播放url
	private String ingPlayUrl;
	//铃声播放时度
	private String ringPlayTime;
	//铃声歌词url
	private String ringLyricsUrl;
	//铃声比特率
	private String ringKbps;
	//铃声关键字
	private String ringKeyword;
	//铃声风格类型
	private String ringCategory;
	//铃声名称
	private String ringName;
	//歌曲作者
	private String ringSongAuthor;
	//歌词作者 
	private String ringLyricsAuthor;
	//铃声所属专辑 
	private String ringAlbum;
	//歌手名称 
	private String singerName;
	//歌手国籍
	private String singerNationality;
	//歌手所属风格
	private String singerCategory;
	//专辑简介
	private String albumInfo;
	//版权开始时间
	private String copyrightStartTime;
	//版权结束时间
	private String copyrightEndTime;
	//是否能够摇光
	private String copyrightIsShakelight;
	//版权更新时间
	private String copyrightUpdateTime;
	//mv大小
	private String mvSize;
	//mv格式
	private String mvFormat;
	//mv播放地址
	private String mvPlayUrl;
	//mv播放时度
	private String mvPlayTime;
	//mv字幕地址
	private String mvSubtitleUrl;
	//mv比特率
	private String mvKbps;
	//mv图标地址
	private String mvIconUrl;
	//mv海报地址 
	private String mvPostersUrl;
	//版权信息
	private String coolInfo;

	/**************铃声数据***********************/
	//铃声的id
	private String ringingId;
	//铃声版权Id
	private String ringingCopyrightId;
	//歌曲id
	private String ringingSongId;
	//铃声等级
	private String ringingLevel;
	//铃声归属类型
	private String ringingType;
	//铃声分类
	private String ringingClassify;
	//铃声状态
	private String ringingStatus;
	//铃声名称
	private String ringingName;
	//铃声价格 
	private String ringingPrice;
	//铃声生产者
	private String ringingProducer;
	//铃声生产者ID
	private String ringingProducerId;
	//试听地址
	private String ringingListenUrl;
	//下载地址 
	private String ringingDownloadUrl; 
	//铃声-kbps
	private String ringingKbps;
	//铃声大小
	private String ringingSize;
	//铃声格式
	private String ringingFormat;
	//播放时长
	private String ringingPalyTime;
	//点唱率
	private String ringingClickRate;
	//铃声创建时间
	private String ringingCreateTime;
	//铃声结束时间
	private String ringingEndTime;
	//铃声标签
	private String ringingLabels;
	//说明
	private String ringingInfo;
	/**
	 * seqNum defaults to 0, so in any ordering built on it, unset records tie with records
	 * explicitly numbered 0.
	 */
	public int getSeqNum() {
		return seqNum;
	}
	/**
	 * Duplicate or negative sequence numbers are accepted, because uniqueness is not enforced
	 * here.
	 */
	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}
	
	/**
	 * likeNum, commentsNum, shareNum and downloadNum are plain ints with no increment helpers; to
	 * change a count, callers read it, add to it and set it back.
	 */
	public int getLikeNum() {
		return likeNum;
	}
	/**
	 * Stores whatever int it receives, negatives included; any overflow past Integer.MAX_VALUE
	 * happens in the caller's arithmetic before this call.
	 */
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public int getCommentsNum() {
		return commentsNum;
	}
	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}
	public int getShareNum() {
		return shareNum;
	}
	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}
	public int getDownloadNum() {
		return downloadNum;
	}
	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}
	/**
	 * linkId is independent of id and ringContentId; setting one never changes another.
	 */
	public String getLinkId() {
		return linkId;
	}
	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}
	/**
	 * isLike is an int, so an object that never had it set reads 0.
	 */
	public int getIsLike() {
		return isLike;
	}
	/**
	 * Any int is stored, and what values other than 0 mean is left to callers.
	 */
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRingContentId() {
		return ringContentId;
	}
	public void setRingContentId(String ringContentId) {
		this.ringContentId = ringContentId;
	}
	/**
	 * ringSize is a separate field from ringingSize; writing one leaves the other unchanged, so
	 * code that fills only one block sees null in the other.
	 */
	public String getRingSize() {
		return ringSize;
	}
	public void setRingSize(String ringSize) {
		this.ringSize = ringSize;
	}
	public String getRingFormat() {
		return ringFormat;
	}
	public void setRingFormat(String ringFormat) {
		this.ringFormat = ringFormat;
	}
	/**
	 * Backs the content block's play URL; the ringing block keeps its own ringingListenUrl and
	 * ringingDownloadUrl.
	 */
	public String getIngPlayUrl() {
		return ingPlayUrl;
	}
	public void setIngPlayUrl(String ingPlayUrl) {
		this.ingPlayUrl = ingPlayUrl;
	}
	public String getRingPlayTime() {
		return ringPlayTime;
	}
	public void setRingPlayTime(String ringPlayTime) {
		this.ringPlayTime = ringPlayTime;
	}
	public String getRingLyricsUrl() {
		return ringLyricsUrl;
	}
	public void setRingLyricsUrl(String ringLyricsUrl) {
		this.ringLyricsUrl = ringLyricsUrl;
	}
	/**
	 * ringKbps and ringingKbps are likewise distinct Strings, with no conversion between them.
	 */
	public String getRingKbps() {
		return ringKbps;
	}
	public void setRingKbps(String ringKbps) {
		this.ringKbps = ringKbps;
	}
	public String getRingKeyword() {
		return ringKeyword;
	}
	public void setRingKeyword(String ringKeyword) {
		this.ringKeyword = ringKeyword;
	}
	public String getRingCategory() {
		return ringCategory;
	}
	public void setRingCategory(String ringCategory) {
		this.ringCategory = ringCategory;
	}
	/**
	 * ringName and ringingName are two separate fields; this getter never falls back to
	 * ringingName when its own value is null.
	 */
	public String getRingName() {
		return ringName;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	public String getRingSongAuthor() {
		return ringSongAuthor;
	}
	public void setRingSongAuthor(String ringSongAuthor) {
		this.ringSongAuthor = ringSongAuthor;
	}
	public String getRingLyricsAuthor() {
		return ringLyricsAuthor;
	}
	public void setRingLyricsAuthor(String ringLyricsAuthor) {
		this.ringLyricsAuthor = ringLyricsAuthor;
	}
	public String getRingAlbum() {
		return ringAlbum;
	}
	public void setRingAlbum(String ringAlbum) {
		this.ringAlbum = ringAlbum;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getSingerNationality() {
		return singerNationality;
	}
	public void setSingerNationality(String singerNationality) {
		this.singerNationality = singerNationality;
	}
	public String getSingerCategory() {
		return singerCategory;
	}
	public void setSingerCategory(String singerCategory) {
		this.singerCategory = singerCategory;
	}
	public String getAlbumInfo() {
		return albumInfo;
	}
	public void setAlbumInfo(String albumInfo) {
		this.albumInfo = albumInfo;
	}
	public String getCopyrightStartTime() {
		return copyrightStartTime;
	}
	public void setCopyrightStartTime(String copyrightStartTime) {
		this.copyrightStartTime = copyrightStartTime;
	}
	public String getCopyrightEndTime() {
		return copyrightEndTime;
	}
	public void setCopyrightEndTime(String copyrightEndTime) {
		this.copyrightEndTime = copyrightEndTime;
	}
	/**
	 * Held as a String rather than a boolean, so callers compare text; the value is null if never
	 * set.
	 */
	public String getCopyrightIsShakelight() {
		return copyrightIsShakelight;
	}
	public void setCopyrightIsShakelight(String copyrightIsShakelight) {
		this.copyrightIsShakelight = copyrightIsShakelight;
	}
	public String getCopyrightUpdateTime() {
		return copyrightUpdateTime;
	}
	public void setCopyrightUpdateTime(String copyrightUpdateTime) {
		this.copyrightUpdateTime = copyrightUpdateTime;
	}
	/**
	 * The MV fields follow the same pattern as the ring content fields: each is a String returned
	 * exactly as stored.
	 */
	public String getMvSize() {
		return mvSize;
	}
	public void setMvSize(String mvSize) {
		this.mvSize = mvSize;
	}
	public String getMvFormat() {
		return mvFormat;
	}
	public void setMvFormat(String mvFormat) {
		this.mvFormat = mvFormat;
	}
	public String getMvPlayUrl() {
		return mvPlayUrl;
	}
	public void setMvPlayUrl(String mvPlayUrl) {
		this.mvPlayUrl = mvPlayUrl;
	}
	public String getMvPlayTime() {
		return mvPlayTime;
	}
	public void setMvPlayTime(String mvPlayTime) {
		this.mvPlayTime = mvPlayTime;
	}
	public String getMvSubtitleUrl() {
		return mvSubtitleUrl;
	}
	public void setMvSubtitleUrl(String mvSubtitleUrl) {
		this.mvSubtitleUrl = mvSubtitleUrl;
	}
	public String getMvKbps() {
		return mvKbps;
	}
	public void setMvKbps(String mvKbps) {
		this.mvKbps = mvKbps;
	}
	public String getMvIconUrl() {
		return mvIconUrl;
	}
	public void setMvIconUrl(String mvIconUrl) {
		this.mvIconUrl = mvIconUrl;
	}
	public String getMvPostersUrl() {
		return mvPostersUrl;
	}
	public void setMvPostersUrl(String mvPostersUrl) {
		this.mvPostersUrl = mvPostersUrl;
	}
	/**
	 * coolInfo is written only through its setter and is read nowhere else in the class.
	 */
	public String getCoolInfo() {
		return coolInfo;
	}
	public void setCoolInfo(String coolInfo) {
		this.coolInfo = coolInfo;
	}
	/**
	 * The ringing block starts here; ringingId is its own field and is not derived from id or
	 * ringContentId.
	 */
	public String getRingingId() {
		return ringingId;
	}
	public void setRingingId(String ringingId) {
		this.ringingId = ringingId;
	}
	public String getRingingCopyrightId() {
		return ringingCopyrightId;
	}
	public void setRingingCopyrightId(String ringingCopyrightId) {
		this.ringingCopyrightId = ringingCopyrightId;
	}
	public String getRingingSongId() {
		return ringingSongId;
	}
	public void setRingingSongId(String ringingSongId) {
		this.ringingSongId = ringingSongId;
	}
	public String getRingingLevel() {
		return ringingLevel;
	}
	public void setRingingLevel(String ringingLevel) {
		this.ringingLevel = ringingLevel;
	}
	public String getRingingType() {
		return ringingType;
	}
	public void setRingingType(String ringingType) {
		this.ringingType = ringingType;
	}
	public String getRingingClassify() {
		return ringingClassify;
	}
	public void setRingingClassify(String ringingClassify) {
		this.ringingClassify = ringingClassify;
	}
	public String getRingingStatus() {
		return ringingStatus;
	}
	public void setRingingStatus(String ringingStatus) {
		this.ringingStatus = ringingStatus;
	}
	public String getRingingName() {
		return ringingName;
	}
	public void setRingingName(String ringingName) {
		this.ringingName = ringingName;
	}
	/**
	 * The price is a String, so arithmetic needs the caller to parse it; a null or non-numeric
	 * value is not rejected here.
	 */
	public String getRingingPrice() {
		return ringingPrice;
	}
	public void setRingingPrice(String ringingPrice) {
		this.ringingPrice = ringingPrice;
	}
	public String getRingingProducer() {
		return ringingProducer;
	}
	public void setRingingProducer(String ringingProducer) {
		this.ringingProducer = ringingProducer;
	}
	public String getRingingProducerId() {
		return ringingProducerId;
	}
	public void setRingingProducerId(String ringingProducerId) {
		this.ringingProducerId = ringingProducerId;
	}
	public String getRingingListenUrl() {
		return ringingListenUrl;
	}
	public void setRingingListenUrl(String ringingListenUrl) {
		this.ringingListenUrl = ringingListenUrl;
	}
	public String getRingingDownloadUrl() {
		return ringingDownloadUrl;
	}
	public void setRingingDownloadUrl(String ringingDownloadUrl) {
		this.ringingDownloadUrl = ringingDownloadUrl;
	}
	public String getRingingKbps() {
		return ringingKbps;
	}
	public void setRingingKbps(String ringingKbps) {
		this.ringingKbps = ringingKbps;
	}
	public String getRingingSize() {
		return ringingSize;
	}
	public void setRingingSize(String ringingSize) {
		this.ringingSize = ringingSize;
	}
	public String getRingingFormat() {
		return ringingFormat;
	}
	public void setRingingFormat(String ringingFormat) {
		this.ringingFormat = ringingFormat;
	}
	public String getRingingPalyTime() {
		return ringingPalyTime;
	}
	public void setRingingPalyTime(String ringingPalyTime) {
		this.ringingPalyTime = ringingPalyTime;
	}
	public String getRingingClickRate() {
		return ringingClickRate;
	}
	public void setRingingClickRate(String ringingClickRate) {
		this.ringingClickRate = ringingClickRate;
	}
	/**
	 * The create and end times are plain Strings; nothing checks their format or that end follows
	 * create.
	 */
	public String getRingingCreateTime() {
		return ringingCreateTime;
	}
	public void setRingingCreateTime(String ringingCreateTime) {
		this.ringingCreateTime = ringingCreateTime;
	}
	public String getRingingEndTime() {
		return ringingEndTime;
	}
	public void setRingingEndTime(String ringingEndTime) {
		this.ringingEndTime = ringingEndTime;
	}
	public String getRingingLabels() {
		return ringingLabels;
	}
	public void setRingingLabels(String ringingLabels) {
		this.ringingLabels = ringingLabels;
	}
	public String getRingingInfo() {
		return ringingInfo;
	}
	public void setRingingInfo(String ringingInfo) {
		this.ringingInfo = ringingInfo;
	}
	/**
	 * operateType is a String, and no set of allowed values is enforced here.
	 */
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	/**
	 * canDownload is an int flag, so an object that never had it set reads 0.
	 */
	public int getCanDownload() {
		return canDownload;
	}
	/**
	 * Any int is accepted; the setter does not restrict the value to 0 or 1.
	 */
	public void setCanDownload(int canDownload) {
		this.canDownload = canDownload;
	}
	
	
	
}
