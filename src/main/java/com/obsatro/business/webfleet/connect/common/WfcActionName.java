package com.obsatro.business.webfleet.connect.common;

/**
 * The actions supported by WFC.
 */
public enum WfcActionName {
     /**
      * name() returns these constants exactly as written, casing and suffixes included. Renaming
      * one changes any text derived from it.
      */
     showObjectGroupObjects,
     showObjectGroups,
     showObjectReportExtern,
     showVehicleReportExtern,
     refreshExtern,
     showAddressReportExtern,
     showAddressGroupReportExtern,
     acknowledgeEventExtern,
     resolveEventExtern,
     showEventReportExtern,
     ackQueueMessagesExtern,
     popQueueMessagesExtern,
     createQueueExtern,
     deleteQueueExtern,
     sendTextMessageExtern,
     showTripReportExtern,
     showOrderReportExtern,
     showTracks,
     sendDestinationOrderExtern,
     reassignOrderExtern,
     updateDestinationOrderExtern,
     cancelOrderExtern,
     deleteOrderExtern,
     insertDestinationOrderExtern,
     geocodeAddress,
     showMessages,
     showSettings,

     /**
      * Returns or changes current user's assigned vehicle and/or its driver
      */
     showLogbook,
     showLogbookHistory,
     updateLogbook,
     showDriverReportExtern,
     attachDriverToVehicle,
     detachDriverFromVehicle,
     updateVehicle,
     updateLogbookMode,
     /**
      * Lists all available WebFleet reports
      */
     getReportList,
     /**
      * Sends WebFleet reports by email
      */
     sendReportViaMail,
     /**
      * Creates a WebFleet report
      */
     createReport,
     showContracts,
     createSession,
     createDongleSession,
     /**
      * Retrieves list of KPIs
      */
     getKPIs,
     changePassword,
     getContractInfo,
     showWorkingTimes,
     updateWorkState,
     /**
      * Calculates remaining driving time according to US HOS rules. The call returns detail information for the current driver,
      * including start time for the next break/rest period to comply with US HOS regulations if available. Optionally information for another driver specified by DriverID can be queried.
      */
     getRemainingDrivingTimesUS,
     getObjectFeatures,
     getRemainingDrivingTimesEU,
     getDtcDescription
}
