/*
 * Outer wrapper of the topic detail reply; its single field holds the inner result.
 */
package com.sysalin.everday.entity;

/**
 * 话题详情的外层，resultObj里面还有一层TopicResult。
 */
public class TopicAllResponse {
	public TopicResult resultObj;
}
