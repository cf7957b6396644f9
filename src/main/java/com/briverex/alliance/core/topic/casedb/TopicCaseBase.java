/*
 * Empty abstract base that TopicCaseModelImpl extends; it declares no members.
 */
package com.briverex.alliance.core.topic.casedb;

@SuppressWarnings("WeakerAccess")
public abstract class TopicCaseBase {
}
