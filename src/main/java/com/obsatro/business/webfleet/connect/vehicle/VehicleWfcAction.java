/*
 * Gathers vehicle queries and updates on the inherited action builder. The read methods pass a
 * mapper and a field enum to actionWithResult and come in pairs for objects, vehicle details and
 * contracts: one form without parameters and one narrowed by objectuid. The update methods copy
 * fields from the small request classes in this package into action parameters and execute without
 * reading a result. The four mappers are created once per instance and reused. Each call builds
 * and executes its own request, so the methods can be called in any order.
 */
package com.obsatro.business.webfleet.connect.vehicle;

import com.obsatro.business.commons.api.Vehicle;
import com.obsatro.business.commons.api.Vehicle.VehicleField;
import com.obsatro.business.commons.api.VehicleContractDetail;
import com.obsatro.business.commons.api.VehicleContractDetail.VehicleContractDetailField;
import com.obsatro.business.commons.api.VehicleContractDetailMapper;
import com.obsatro.business.commons.api.VehicleDetail;
import com.obsatro.business.commons.api.VehicleDetail.VehicleDetailField;
import com.obsatro.business.commons.api.VehicleDetailMapper;
import com.obsatro.business.commons.api.VehicleFeature;
import com.obsatro.business.commons.api.VehicleFeature.VehicleFeatureField;
import com.obsatro.business.commons.api.VehicleFeatureMapper;
import com.obsatro.business.commons.api.VehicleMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClientProvider;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcCommonActionParameter;
import com.obsatro.business.webfleet.connect.common.WfcContext;
import com.obsatro.business.webfleet.connect.vehicle.AttachDriverToVehicle.AttachDriverToVehicleField;
import com.obsatro.business.webfleet.connect.vehicle.DetachDriverFromVehicle.DetachDriverFromVehicleField;
import com.obsatro.business.webfleet.connect.vehicle.GetObjectFeatures.GetObjectFeaturesField;
import com.obsatro.business.webfleet.connect.vehicle.UpdateLogbookMode.UpdateLogbookModeField;
import com.obsatro.business.webfleet.connect.vehicle.UpdateVehicleDetail.UpdateVehicleDetailField;
import com.obsatro.business.webfleet.connect.vehicle.UpdateVehicleOdometer.UpdateVehicleOdometerField;

import java.util.LinkedHashMap;

public class VehicleWfcAction extends AbstractWfcAction {

  /**
   * Shared by showVehicles and showVehicle, which query the same action and differ only in the
   * objectuid parameter.
   */
  private final VehicleMapper vehicleMapper = new VehicleMapper();
  private final VehicleDetailMapper vehicleDetailMapper = new VehicleDetailMapper();
  private final VehicleContractDetailMapper vehicleContractDetailMapper = new VehicleContractDetailMapper();
  private final VehicleFeatureMapper vehicleFeatureMapper = new VehicleFeatureMapper();

  /**
   * Leaves the HTTP clients to the superclass. The three-argument form below passes two providers
   * in explicitly, the second one named for files, and hands both to the superclass unchanged.
   */
  public VehicleWfcAction(WfcContext wfcContext) {
    super(wfcContext);
  }

  public VehicleWfcAction(
    WfcContext wfcContext, HttpClientProvider httpClientProvider, HttpClientProvider httpClientProviderForFiles
  ) {
    super(wfcContext, httpClientProvider, httpClientProviderForFiles);
  }

  /**
   * Calls showObjectReportExtern with no parameters, so the result is not narrowed to one object;
   * showVehicle adds objectuid to the same request.
   */
  public LinkedHashMap<String, Vehicle> showVehicles() throws ErrorCodeException {
    return actionWithResult(
        WfcActionName.showObjectReportExtern,
        vehicleMapper, Vehicle.VehicleField.class)
        .execute();
  }

  /**
   * The result is still a map even when the request is narrowed to one objectuid, so a caller
   * wanting one vehicle reads it out of the map.
   */
  public LinkedHashMap<String, Vehicle> showVehicle(String wfcObjectUid) throws ErrorCodeException {
    return actionWithResult(
        WfcActionName.showObjectReportExtern,
        vehicleMapper, Vehicle.VehicleField.class)
        .param(VehicleField.objectuid, wfcObjectUid)
        .execute();
  }

  /**
   * Same pattern as showVehicles, but on showVehicleReportExtern, with the replies mapped to
   * VehicleDetail rows.
   */
  public LinkedHashMap<String, VehicleDetail> showVehicleDetails() throws ErrorCodeException {
    return actionWithResult(
        WfcActionName.showVehicleReportExtern,
        vehicleDetailMapper, VehicleDetail.VehicleDetailField.class)
        .execute();
  }

  public LinkedHashMap<String, VehicleDetail> showVehicleDetail(String wfcObjectUid) throws ErrorCodeException {
    return actionWithResult(
        WfcActionName.showVehicleReportExtern,
        vehicleDetailMapper, VehicleDetail.VehicleDetailField.class)
        .param(VehicleDetailField.objectuid, wfcObjectUid)
        .execute();
  }

  /**
   * Shares the updateVehicle action with updateVehicleOdometer. The two differ only in which
   * parameters they send; here they are identnumber, registrationdate and licenseplatenumber for
   * the given objectuid.
   */
  public void updateVehicleDetails(UpdateVehicleDetail wfcDataObject)
    throws ErrorCodeException {
    action(WfcActionName.updateVehicle)
      .param(UpdateVehicleDetailField.objectuid, wfcDataObject.objectUid)
      .param(UpdateVehicleDetailField.identnumber, wfcDataObject.identNumber)
      .param(UpdateVehicleDetailField.registrationdate, wfcDataObject.registrationDate)
      .param(UpdateVehicleDetailField.licenseplatenumber, wfcDataObject.licensePlate)
      .execute();
  }

  /**
   * Uses the showContracts action; showVehicleContractDetail below narrows the same request by
   * objectuid.
   */
  public LinkedHashMap<String, VehicleContractDetail> showVehicleContractDetails() throws ErrorCodeException {
    return actionWithResult(
        WfcActionName.showContracts,
        vehicleContractDetailMapper, VehicleContractDetail.VehicleContractDetailField.class)
        .execute();
  }

  public LinkedHashMap<String, VehicleContractDetail> showVehicleContractDetail(String wfcObjectUid)
    throws ErrorCodeException {

    return actionWithResult(
        WfcActionName.showContracts,
        vehicleContractDetailMapper, VehicleContractDetail.VehicleContractDetailField.class)
        .param(VehicleContractDetailField.objectuid, wfcObjectUid)
        .execute();
  }

  /**
   * Sends newOdometerInMeters unchanged as the odometer parameter, with no unit conversion, on the
   * same updateVehicle action that updateVehicleDetails uses.
   */
  public void updateVehicleOdometer(UpdateVehicleOdometer wfcDataObject)
    throws ErrorCodeException {

    action(WfcActionName.updateVehicle)
      .param(UpdateVehicleOdometerField.objectuid, wfcDataObject.objectUid)
      .param(UpdateVehicleOdometerField.odometer, wfcDataObject.newOdometerInMeters)
      .execute();
  }

  /**
   * Links a driver number to an object, with both parameters copied straight from the request
   * object.
   */
  public void attachDriverToVehicle(AttachDriverToVehicle wfcDataObject) throws ErrorCodeException {
    action(
      WfcActionName.attachDriverToVehicle

    )
      .param(AttachDriverToVehicleField.driverno, wfcDataObject.driverNo)
      .param(AttachDriverToVehicleField.objectuid, wfcDataObject.objectUid)
      .execute();
  }

  /**
   * Mirrors attachDriverToVehicle on the detachDriverFromVehicle action, with the same two
   * parameters.
   */
  public void detachDriverFromVehicle(DetachDriverFromVehicle wfcDataObject) throws ErrorCodeException {
    action(
      WfcActionName.detachDriverFromVehicle
    ).param(DetachDriverFromVehicleField.driverno, wfcDataObject.driverNo)
      .param(DetachDriverFromVehicleField.objectuid, wfcDataObject.objectUid)
      .execute();
  }


  /**
   * logbookMode.id is evaluated while the request is built, so a null mode throws
   * NullPointerException. The object uid key comes from WfcCommonActionParameter rather than from
   * UpdateLogbookModeField.
   */
  public void updateLogbookMode(UpdateLogbookMode wfcDataObject) throws ErrorCodeException {
    action(
      WfcActionName.updateLogbookMode
    ).param(UpdateLogbookModeField.logbook_mode, wfcDataObject.logbookMode.id)
      .param(WfcCommonActionParameter.objectuid, wfcDataObject.objectUid)
      .execute();
  }

  /**
   * Sends all four lookup fields of the request object, each under its matching
   * GetObjectFeaturesField key, and maps the reply with the feature mapper.
   */
  public LinkedHashMap<String, VehicleFeature> getObjectFeatures(GetObjectFeatures getObjectFeatures)
    throws ErrorCodeException {
    return actionWithResult(
      WfcActionName.getObjectFeatures,
      vehicleFeatureMapper, VehicleFeatureField.class
    )
      .param(GetObjectFeaturesField.objectuid, getObjectFeatures.objectUid)
      .param(GetObjectFeaturesField.objectno, getObjectFeatures.objectNo)
      .param(GetObjectFeaturesField.feature, getObjectFeatures.feature)
      .param(GetObjectFeaturesField.externalid, getObjectFeatures.externalId)
      .execute();
  }

}
