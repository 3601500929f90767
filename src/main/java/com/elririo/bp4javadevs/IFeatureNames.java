package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableSet;

/**
 * Interface for accessing feature definitions.
 */
public interface IFeatureNames
{
	/**
	 * Return the id of the feature.
	 *
	 * @return The id.
	 */
	int getId();


	/**
	 * Return the version id of the feature definition.
	 *
	 * @return The version id.
	 */
	int getVersion();


	/**
	 * Return the name of the feature.
	 *
	 * @return The feature name.
	 */
	String getName();


	/**
	 * Return the topic the feature belongs to.
	 *
	 * @return The feature topic.
	 */
	IFeatureTopics getTopic();


	/**
	 * Return the set of all valid message ids that belong to this feature.
	 *
	 * @return The message ids.
	 */
	ImmutableSet<Short> getMessageIds();


	/**
	 * Return the set of all valid message ids that are of type TO and belong to this feature.
	 *
	 * @return The message ids.
	 */
	ImmutableSet<Short> getTOMessageIds();


	/**
	 * Return the set of all valid message ids that are of type MO and belong to this feature.
	 *
	 * @return The message ids.
	 */
	ImmutableSet<Short> getMOMessageIds();


	/**
	 * Return the set of all valid message ids that are of type MT and belong to this feature.
	 *
	 * @return The message ids.
	 */
	ImmutableSet<Short> getMTMessageIds();


	/**
	 * Return the set of all valid message ids that are of type CFG and belong to this feature.
	 *
	 * @return The message ids.
	 */
	ImmutableSet<Short> getCFGMessageIds();
}
