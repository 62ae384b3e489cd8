/*
 * Builds EditVesselViewModel instances from five injected providers. The constructor and create
 * only store the providers; nothing is resolved until get, which pulls one value from each
 * provider and forwards them to newInstance. newInstance bypasses the providers entirely for
 * callers that already hold the five objects.
 */
package com.bribevan.features.my_ships.edit_vessel;

import android.app.Application;

import com.bribevan.data.network.BribeVanApi;

import app.repository.PortRepository;
import app.repository.VesselRepository;
import app.util.AttachmentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditVesselViewModelFactory implements Factory<EditVesselViewModel> {
  /**
   * Providers are held, not values, so each get sees whatever the providers return at that moment,
   * whether shared or fresh.
   */
  private final Provider<Application> application;

  private final Provider<VesselRepository> repository;

  private final Provider<PortRepository> portRepository;

  private final Provider<AttachmentManager> attachmentManager;

  private final Provider<BribeVanApi> apiClient;

  public EditVesselViewModelFactory(Provider<Application> application,
      Provider<VesselRepository> repository, Provider<PortRepository> portRepository,
      Provider<AttachmentManager> attachmentManager, Provider<BribeVanApi> apiClient) {
    this.application = application;
    this.repository = repository;
    this.portRepository = portRepository;
    this.attachmentManager = attachmentManager;
    this.apiClient = apiClient;
  }

  @Override
  public EditVesselViewModel get() {
    // Each call resolves every provider and returns a new view model. The arguments follow the
    // constructor order: Application, VesselRepository, PortRepository, AttachmentManager,
    // BribeVanApi.
    return newInstance(application.get(), repository.get(), portRepository.get(), attachmentManager.get(), apiClient.get());
  }

  /**
   * Same result as calling the constructor with the same five providers in the same order.
   */
  public static EditVesselViewModelFactory create(Provider<Application> application,
      Provider<VesselRepository> repository, Provider<PortRepository> portRepository,
      Provider<AttachmentManager> attachmentManager, Provider<BribeVanApi> apiClient) {
    return new EditVesselViewModelFactory(application, repository, portRepository, attachmentManager, apiClient);
  }

  /**
   * Each call uses new, so two calls never return the same view model.
   */
  public static EditVesselViewModel newInstance(Application application, VesselRepository repository,
      PortRepository portRepository, AttachmentManager attachmentManager, BribeVanApi apiClient) {
    return new EditVesselViewModel(application, repository, portRepository, attachmentManager, apiClient);
  }
}
