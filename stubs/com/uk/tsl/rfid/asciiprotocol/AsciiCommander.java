package com.uk.tsl.rfid.asciiprotocol;

/**
 * Stand-in for the RFID reader SDK's commander, a device library no registry here serves.
 * GarmentAssistantApp only holds one; no reader is driven here.
 */
public class AsciiCommander {
}
