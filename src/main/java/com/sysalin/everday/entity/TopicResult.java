/*
 * Response wrapper holding a result string and a single AllTopicDetails object, with accessors and
 * a toString. Unlike the list-based wrappers, resultObj starts as null until it is set.
 */
package com.sysalin.everday.entity;

public class TopicResult {
	
	public String result;
	public AllTopicDetails resultObj;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public AllTopicDetails getResultObj() {
		return resultObj;
	}
	public void setResultObj(AllTopicDetails resultObj) {
		this.resultObj = resultObj;
	}
	@Override
	public String toString() {
		// Embeds resultObj through its own toString, or prints null when it is unset.
		return "TopicResult [result=" + result + ", resultObj=" + resultObj
				+ "]";
	}
	
}
