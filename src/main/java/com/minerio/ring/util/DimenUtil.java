package com.minerio.ring.util;

/**
 * 尺寸换算，与 DisplayUtil 同一实现（dp2px 继承自 DisplayUtil）
 */
public class DimenUtil extends DisplayUtil {
}
