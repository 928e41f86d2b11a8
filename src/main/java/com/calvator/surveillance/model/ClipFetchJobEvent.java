/*
 * Server event type for clip fetch jobs; it adds no members to ServerEvent.
 */
package com.calvator.surveillance.model;

import com.calvator.xfer.events.ServerEvent;

public class ClipFetchJobEvent extends ServerEvent
{
}
