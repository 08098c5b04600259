// Stand-in for Umeng share (served by no registry): share targets, WeChat chat and timeline.
package com.umeng.socialize.bean

/**
 * Only the two WeChat targets exist here, while Umeng's SHARE_MEDIA lists many other platforms.
 */
enum class SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
