/*
 * Wires the app's object graph by hand. The private constructor stores three modules, and
 * initialize then gives every shared service a Provider field. Most of those are wrapped in
 * DoubleCheck, so each is made on first use and reused after that, while repositories are plain
 * lambdas that build a new object on every get. One cached AppViewModelFactory is built from a
 * class-keyed map of view-model providers. Screens, services and the App are filled through a
 * DispatchingAndroidInjector: its map ties each class to a factory that takes the target and
 * returns an injector, which sets the target's members from shared providers and from values read
 * off that same target. Builder.build is the only way to get a component, and initialize must run
 * after the modules are stored.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.FirebaseAnalyticsFactory;
import app.analytics.FirebaseAnalyticsHelper;
import app.args.cargodetails.CargoDetailsArgs;
import app.args.cargodetails.MyCargoDetailsFactory;
import app.args.cargodetails.MyCargoRequestIntentReader;
import app.args.cargodetails.MyCargoRequestStringFactory;
import app.args.contracts.ContractFactory;
import app.args.contracts.FilterAdapterFactory;
import app.args.contracts.FilterFactory;
import app.args.contracts.FilterListenerFactory;
import app.args.contracts.FilterPresenterFactory;
import app.args.contracts.TimeCharterContractArgs;
import app.args.contracts.TimeCharterContractFactory;
import app.args.contracts.TimeCharterIntentReader;
import app.args.contracts.TimeCharterStringFactory;
import app.args.contracts.VoyageContractArgs;
import app.args.contracts.VoyageContractIntentReader;
import app.args.contracts.VoyageContractStringFactory;
import app.args.filters.CargoFilterArgs;
import app.args.filters.CargoFilterTemplatesFactory;
import app.args.filters.VesselFilterArgs;
import app.args.filters.VesselFilterTemplatesFactory;
import app.args.freightrequest.FreightRequestDetailsFactory;
import app.args.freightrequest.FreightRequestDetailsListFactory;
import app.args.freightrequest.FreightRequestItemArgs;
import app.args.freightrequest.FreightRequestListArgs;
import app.args.freightrequest.FreightRequestListFactory;
import app.args.graphql.GraphqlPathArgs;
import app.args.graphql.GraphqlStringFactory;
import app.args.ports.PortDetailsArgs;
import app.args.ports.PortDetailsStringFactory;
import app.args.ports.PortsListAdapterFactory;
import app.args.ports.PortsListPresenterFactory;
import app.args.recommendations.CargoMonitorArgs;
import app.args.recommendations.CargoResponseFactory;
import app.args.recommendations.VesselMonitorArgs;
import app.args.recommendations.VesselResponseFactory;
import app.args.vesselfreight.FragmentAdapterFactory;
import app.args.vesselfreight.FreightOfferIntentReader;
import app.args.vesselfreight.MyVesselFreightRequestFactory;
import app.blacklist.settings.BlackListFragment;
import app.blacklist.settings.BlackListViewModel;
import app.changepassword.AppDataComponentFactory;
import app.changepassword.ChangePasswordFragment;
import app.changepassword.ChangePasswordViewModel;
import app.changepassword.ViewModelFactoryInjector;
import app.chat.dialogs.ChatDialogsFragment;
import app.chat.dialogs.DialogsViewModel;
import app.chat.dialogs.ListingComponentFactory;
import app.chat.dialogs.ListingFieldInjector;
import app.common.NotificationHelper;
import app.common.Session;
import app.contracts.list.ContractsListFragment;
import app.contracts.list.ContractsListViewModel;
import app.contracts.list.DashboardComponentFactory;
import app.contracts.list.DashboardFieldInjector;
import app.data.prefs.DarkThemePreferences;
import app.di.adapters.AddCargoRequestFactory;
import app.di.adapters.AddCargoRequestModule;
import app.di.adapters.ContractAdapterModule;
import app.di.adapters.DbItemArrayAdapterFactory;
import app.di.adapters.RateDimensionArrayAdapterFactory;
import app.di.adapters.RateSpeedArrayAdapterFactory;
import app.di.adapters.RateTermArrayAdapterFactory;
import app.di.adapters.SettingsContractArrayAdapterFactory;
import app.di.adapters.SpinnerAdapterModule;
import app.di.adapters.VoyageContractArrayAdapterFactory;
import app.di.areas.AreaDetailsArgsModule;
import app.di.areas.AreaDetailsFactory;
import app.di.areas.AreaDetailsHolderFactory;
import app.di.areas.AreaDetailsModule;
import app.di.areas.AreaDetailsPresenterFactory;
import app.di.areas.AreaSelectionAltFactory;
import app.di.areas.AreaSelectionFactory;
import app.di.areas.RegionModule;
import app.di.billoflading.BLChangesListFactory;
import app.di.billoflading.BLChangesListTitleFactory;
import app.di.billoflading.BLCreateViewModelFactory;
import app.di.billoflading.BLDetailsShareViewModelFactory;
import app.di.billoflading.BLDetailsTitleFactory;
import app.di.billoflading.BLFieldAmendMutableFieldFactory;
import app.di.billoflading.BLFieldAmendSubtitleFactory;
import app.di.billoflading.BLFieldAmendTitleFactory;
import app.di.billoflading.BLFieldViewerShareViewModelFactory;
import app.di.billoflading.BLFieldViewerSubtitleFactory;
import app.di.billoflading.BLFieldViewerTitleFactory;
import app.di.billoflading.BLInviteSubtitleFactory;
import app.di.billoflading.BLInviteTitleFactory;
import app.di.billoflading.BLListAdapterFactory;
import app.di.billoflading.BLSignAmendShareViewModelFactory;
import app.di.billoflading.BLSignAmendTitleFactory;
import app.di.billoflading.BillOfLadingChangesModule;
import app.di.billoflading.BillOfLadingCreateModule;
import app.di.billoflading.BillOfLadingDetailsModule;
import app.di.billoflading.BillOfLadingFieldAmendModule;
import app.di.billoflading.BillOfLadingFieldViewerModule;
import app.di.billoflading.BillOfLadingInviteModule;
import app.di.billoflading.BillOfLadingListModule;
import app.di.billoflading.BillOfLadingSignAmendModule;
import app.di.billoflading.CreateBLTitleFactory;
import app.di.billoflading.CreateBillOfLadingModule;
import app.di.billoflading.ShareDetailsModule;
import app.di.billoflading.ShareDetailsViewModelFactory;
import app.di.calculator.AddRouteFactory;
import app.di.calculator.CalculatorAddRouteModule;
import app.di.calculator.CalculatorMainModule;
import app.di.calculator.MainPresenterFactory;
import app.di.calculator.RotationPresenterFactory;
import app.di.calculator.RoutesListFactory;
import app.di.cargorequest.CargoRequestActivityModule;
import app.di.cargorequest.CargoRequestModule;
import app.di.cargorequest.CargoRequestStringFactory;
import app.di.cargorequest.CargoRequestTitleFactory;
import app.di.chat.ChatDialogModule;
import app.di.chat.ChatModule;
import app.di.chat.DeviceInfoFactory;
import app.di.chat.DeviceInfoProviderFactory;
import app.di.chat.ProfileQueryAltFactory;
import app.di.chat.ProfileQueryAltResultFactory;
import app.di.chat.ProfileQueryFactory;
import app.di.chat.ProfileQueryLegacyFactory;
import app.di.chat.ProfileQueryProviderFactory;
import app.di.chat.ProfileQueryResultFactory;
import app.di.chat.ProfileResponseFactory;
import app.di.chat.ProfileResultLegacyFactory;
import app.di.chat.ProfileResultProviderFactory;
import app.di.chat2.ChatDialogFactory;
import app.di.chat2.ChatLayoutManagerFactory;
import app.di.chat2.ChatLinearLayoutManagerFactory;
import app.di.chat2.ChatListModule;
import app.di.chat2.ChatMessagesModule;
import app.di.chat2.ChatPresenterFactory;
import app.di.chat2.ChatStringFactory;
import app.di.draft.DraftItemFactory;
import app.di.draft.DraftRecordFactory;
import app.di.draft.DraftTermsFactory;
import app.di.draft.TimeTermsArgs;
import app.di.draft.TimeTermsWithChangesArgs;
import app.di.fixture.FixtureItemFactory;
import app.di.fixture.FixtureRecordFactory;
import app.di.fixture.FixtureTermsFactory;
import app.di.fixture.StandardTermsWithChangesArgs;
import app.di.fixture.VoyageTermsArgs;
import app.di.offer.CounterOfferArgs;
import app.di.offer.CounterOfferFactory;
import app.di.offer.CounterOfferResponseFactory;
import app.di.offer.InitiationOfferFactory;
import app.di.offer.InitiationVesselFactory;
import app.di.offer.OfferInitiationArgs;
import app.di.offer.OfferViewerArgs;
import app.di.offer.OfferViewerMainArgs;
import app.di.offer.ViewerDetailFactory;
import app.di.offer.ViewerOfferFactory;
import app.di.offer.ViewerOfferIdFactory;
import app.di.offer.ViewerOfferResponseFactory;
import app.di.select_screens.CargoModule;
import app.di.select_screens.SelectCargoPageAdapterFactory;
import app.di.select_screens.SelectPortOrRegionFactory;
import app.di.select_screens.SelectPortOrRegionModule;
import app.di.select_screens.SelectPortOrRegionWithDistanceAndDaysFactory;
import app.di.select_screens.SelectPortOrRegionWithDistanceAndDaysModule;
import app.di.select_screens.SelectPortOrRegionWithDistanceFactory;
import app.di.select_screens.SelectPortOrRegionWithDistanceModule;
import app.di.select_screens.SelectVesselFactory;
import app.di.select_screens.SelectVesselModule;
import app.di.settings.AccountsFactory;
import app.di.settings.AccountsModule;
import app.di.settings.AddEmailsFactory;
import app.di.settings.AddEmailsModule;
import app.di.settings.BankAccountModule;
import app.di.settings.DetailPresenterModule;
import app.di.settings.ListEntryAltFactory;
import app.di.settings.ListEntryFactory;
import app.di.settings.ListPresenterModule;
import app.di.settings.ParticipantListFactory;
import app.di.settings.ParticipantsFactory;
import app.di.settings.ParticipantsModule;
import app.di.settings.SettingsKeyStringFactory;
import app.di.settings.SettingsStringFactory;
import app.di.subscribe.InvoiceFactory;
import app.di.subscribe.PayByCardModule;
import app.di.subscribe.PayPeriodFactory;
import app.di.subscribe.PayPeriodModule;
import app.di.terms.TermDetailsModule;
import app.di.terms.TermDetailsStringFactory;
import app.di.vessel.DetailsArgs;
import app.di.vessel.DetailsOverviewArgs;
import app.di.vessel.DialogArgs;
import app.di.vessel.HistoryRatingAdditionFactory;
import app.di.vessel.HistoryRatingFactory;
import app.di.vessel.HistoryStringFactory;
import app.di.vessel.OpenPositionsArgs;
import app.di.vessel.RatingArgs;
import app.di.vessel.VesselActivityDetailsFactory;
import app.di.vessel.VesselCommentsFactory;
import app.di.vessel.VesselDetailsArgs;
import app.di.vessel.VesselDetailsFactory;
import app.di.vessel.VesselFilesFactory;
import app.di.vessel.VesselFlowDetailsFactory;
import app.di.vessel.VesselFragmentArgs;
import app.di.vessel.VesselModelFactory;
import app.di.vessel.VesselNameFactory;
import app.di.vessel.VesselRatingAdditionFactory;
import app.di.vessel.VesselRatingArgs;
import app.di.vessel.VesselRatingDetailsFactory;
import app.di.vessel.VesselRatingFactory;
import app.di.vessel.VesselSourceDetailsFactory;
import app.di.vessel.VesselStringFactory;
import app.features.authentication.signin.ListComponentFactory;
import app.features.authentication.signin.ListViewModelFactoryInjector;
import app.features.authentication.signin.SignInFragment;
import app.features.authentication.signin.SignInViewModel;
import app.features.authentication.signup.FooterComponentFactory;
import app.features.authentication.signup.FooterFieldInjector;
import app.features.authentication.signup.SignUpFragment;
import app.features.authentication.signup.SignUpViewModel;
import app.fleet.MyVesselsFragment;
import app.fleet.MyVesselsListViewModel;
import app.fleet.SummaryComponentFactory;
import app.fleet.SummaryFieldInjector;
import app.profile.ProfileComponentFactory;
import app.profile.ProfileFieldInjector;
import app.profile.ProfileFragment;
import app.profile.ProfileViewModel;
import app.regions.list.RegionsListFragment;
import app.regions.list.RegionsListViewModel;
import app.repository.AuthApi;
import app.repository.AuthenticationRepository;
import app.repository.BankAccountApi;
import app.repository.BillOfLadingApi;
import app.repository.BillOfLadingRepository;
import app.repository.CalculatorRepository;
import app.repository.CargoApi;
import app.repository.CargoRepository;
import app.repository.CargoRequestApi;
import app.repository.ChatApi;
import app.repository.ChatRepositoryImpl;
import app.repository.ContractApi;
import app.repository.ContractsRepository;
import app.repository.DeckFilterTemplateApi;
import app.repository.MonitorApi;
import app.repository.MonitorRepository;
import app.repository.OfferRepository;
import app.repository.PortRepository;
import app.repository.PortsAndAreasRepository;
import app.repository.ReferenceRepository;
import app.repository.RequestsRepository;
import app.repository.SettingsRepository;
import app.repository.SubscribeRepository;
import app.repository.SubscriptionApi;
import app.repository.SynchronizationRepository;
import app.repository.TermDetailsRepository;
import app.repository.TermsRepository;
import app.repository.TimeCharterOfferRepository;
import app.repository.TimeCharterOffersRepository;
import app.repository.UserRepository;
import app.repository.VesselCalculatorApi;
import app.repository.VesselRepository;
import app.repository.VesselRepositoryImpl;
import app.repository.VoyageOfferRepository;
import app.settings.members.MembersFragment;
import app.settings.members.MembersListFragment;
import app.settings.members.MembersListViewModel;
import app.settings.whitelist.WhiteListFragment;
import app.settings.whitelist.WhiteListViewModel;
import app.socket.SocketStatusLiveData;
import app.subscription.info.SubscriptionFragment;
import app.subscription.info.SubscriptionViewModel;
import app.terms.TermsAdapter;
import app.terms.charter.DefaultTermsAdapter;
import app.terms.charter.DefaultTermsFragment;
import app.terms.charter.DefaultTermsViewModel;
import app.terms.voyage2.VoyageTermsFragment;
import app.terms.voyage2.VoyageTermsViewModel;
import app.ui.approval.SettingsFieldInjector;
import app.ui.approval.WaitingForApprovalDialog;
import app.util.AttachmentManager;
import app.vessel.comments.CommentsFragment;
import app.vessel.comments.VesselRatingFragment;
import app.voyage.offer.args.BidArgsReader;
import app.voyage.offer.args.BidIdExtractor;
import app.voyage.offer.args.BidsResponseProvider;
import app.voyage.offer.args.OfferViewerStringProvider;
import app.voyage.offer.args.RequestDetailsProvider;
import app.voyage.offer.args.RequestTermsListProvider;
import app.voyage.offer.args.SavedTermsListProvider;
import app.voyage.offer.args.TermsArgsReader;

import com.bribevan.app.App;
import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.BribeVanApi;
import com.bribevan.data.network.CalculatorApi;
import com.bribevan.data.network.ChatSyncUtils;
import com.bribevan.data.network.SyncWorker;
import com.bribevan.data.network.SyncWorker_MembersInjector;
import com.bribevan.data.network.SynchronizationManager;
import com.bribevan.data.repositories.CompaniesRepository;
import com.bribevan.data.repositories.PreferencesRepository;
import com.bribevan.features.add_cargo_request.AddCargoRequestActivity;
import com.bribevan.features.add_cargo_request.AddCargoRequestActivity_MembersInjector;
import com.bribevan.features.add_cargo_request.AddCargoRequestViewModel;
import com.bribevan.features.add_cargo_request.AddCargoRequestViewModel_Factory;
import com.bribevan.features.add_cargo_request.adapter.AddCargoFragment;
import com.bribevan.features.add_cargo_request.adapter.AddCargoRequestFragment_MembersInjector;
import com.bribevan.features.add_cargo_request.description.AddCargoRequestModule_Factory;
import com.bribevan.features.add_cargo_request.description.AddCargoRequestModule_Injector;
import com.bribevan.features.add_cargo_request.description.CargoDescriptionFragment;
import com.bribevan.features.add_cargo_request.description.CargoDescriptionViewModel;
import com.bribevan.features.add_cargo_request.list.AddCargoRequestAdapters_MembersInjector;
import com.bribevan.features.add_cargo_request.list.AddCargoRequestDatabaseModule_Factory;
import com.bribevan.features.add_cargo_request.list.CargoListsViewModel;
import com.bribevan.features.add_cargo_request.list.LoadingDischargingRateFragment;
import com.bribevan.features.add_cargo_request.ports.AddCargoRequestScreen_MembersInjector;
import com.bribevan.features.add_cargo_request.ports.PortAndDatesFragment;
import com.bribevan.features.add_cargo_request.terms.AddCargoRequestRepository_Factory;
import com.bribevan.features.add_cargo_request.terms.TermsFragment_MembersInjector;
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity;
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity_MembersInjector;
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailViewModel;
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailViewModel_Factory;
import com.bribevan.features.bill_of_lading.create.AddParticipantsFragment;
import com.bribevan.features.bill_of_lading.create.CreateBLActivity;
import com.bribevan.features.bill_of_lading.create.CreateBLActivity_MembersInjector;
import com.bribevan.features.bill_of_lading.create.CreateBLViewModel_MembersInjector;
import com.bribevan.features.bill_of_lading.create.viewmodel.AddParticipantsViewModel;
import com.bribevan.features.bill_of_lading.create.viewmodel.BLDetailsRepository_Factory;
import com.bribevan.features.bill_of_lading.create.viewmodel.CreateBLRepository_Factory;
import com.bribevan.features.bill_of_lading.create.viewmodel.CreateBLViewModel;
import com.bribevan.features.bill_of_lading.details.BLDetailsViewModel;
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity;
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity_MembersInjector;
import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteInjector;
import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity;
import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantViewModel;
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment;
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListViewModel;
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListViewModelFactory;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivityInjector;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendViewModel;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BillOfLadingAmendInjector;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BillOfLadingAmendViewModelFactory;
import com.bribevan.features.bill_of_lading.sign_amend.amend.PortAmendFragment;
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity;
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivityInjector;
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.SignAmendViewModel;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivityInjector;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivityInjector;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerViewModel;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BillOfLadingChangesAdapter;
import com.bribevan.features.calculator.add_route.CalcAddRouteActivity;
import com.bribevan.features.calculator.add_route.CalcAddRouteActivityInjector;
import com.bribevan.features.calculator.add_route.CalcAddRouteViewModel;
import com.bribevan.features.calculator.add_route.CalcAddRouteViewModelFactory;
import com.bribevan.features.calculator.main.CalcMainActivity;
import com.bribevan.features.calculator.main.CalcMainActivityInjector;
import com.bribevan.features.calculator.main.CalcMainFragment;
import com.bribevan.features.calculator.main.CalcMainInjector;
import com.bribevan.features.calculator.main.CalcMainViewModel;
import com.bribevan.features.calculator.main.CalcMainViewModelFactory;
import com.bribevan.features.cargo_request_details.CargoRequestActivity;
import com.bribevan.features.cargo_request_details.CargoRequestDetailsFragment;
import com.bribevan.features.cargo_request_details.CargoRequestInjector;
import com.bribevan.features.cargo_request_details.CargoRequestViewModel;
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity;
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesViewModel;
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesViewModelFactory;
import com.bribevan.features.debug.DebugActivity;
import com.bribevan.features.filters.FiltersActivity;
import com.bribevan.features.filters.FiltersActivityInjector;
import com.bribevan.features.filters.cargo.CargoFilterController;
import com.bribevan.features.filters.cargo.CargoFilterInjector;
import com.bribevan.features.filters.cargo.CargoFilterViewModelFactory;
import com.bribevan.features.filters.cargo.MainDeckCargoMultiFilterViewModel;
import com.bribevan.features.filters.vessel.MainDeckVesselMultiFilterViewModel;
import com.bribevan.features.filters.vessel.VesselFilterController;
import com.bribevan.features.filters.vessel.VesselFilterInjector;
import com.bribevan.features.filters.vessel.VesselFilterViewModelFactory;
import com.bribevan.features.freight_request.FreightRequestActivity;
import com.bribevan.features.freight_request.FreightRequestActivityInjector;
import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment;
import com.bribevan.features.freight_request.batch.BatchFreightRequestViewModel;
import com.bribevan.features.freight_request.batch.FreightRequestMembersInjector;
import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment;
import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragmentInjector;
import com.bribevan.features.freight_request.fragment_injectors.FreightRequestViewModel;
import com.bribevan.features.graphql.GraphqlActivity;
import com.bribevan.features.graphql.GraphqlActivityInjector;
import com.bribevan.features.graphql.GraphqlFragment;
import com.bribevan.features.graphql.GraphqlInjector;
import com.bribevan.features.graphql.GraphqlViewModel;
import com.bribevan.features.home.HomeFragment;
import com.bribevan.features.home.HomeInjector;
import com.bribevan.features.home.MainActivity;
import com.bribevan.features.home.MainActivityInjector;
import com.bribevan.features.home.factories.HomeLocalSourceFactory;
import com.bribevan.features.home.factories.HomeRemoteSourceFactory;
import com.bribevan.features.home.factories.HomeViewModel;
import com.bribevan.features.home.factories.MainActivityViewModel;
import com.bribevan.features.main_deck.MainDeckFragment;
import com.bribevan.features.main_deck.MainDeckViewModel;
import com.bribevan.features.main_deck.MainDeckViewModelFactory;
import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity;
import com.bribevan.features.my_cargo_requests.details.MyCargoRequestViewModel;
import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment;
import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragmentViewModel;
import com.bribevan.features.my_cargo_requests.details.main.CargoDetailsInjector;
import com.bribevan.features.my_cargo_requests.details.main.CargoDetailsViewModelFactory;
import com.bribevan.features.my_cargo_requests.details.main.CargoDetailsViewModelInjector;
import com.bribevan.features.my_cargo_requests.details.main.MyCargoDetailsFragment;
import com.bribevan.features.my_cargo_requests.details.main.MyCargoRequestMainViewModel;
import com.bribevan.features.my_cargo_requests.details.main.SelectAccountNameActivity;
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListFragment;
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListViewModel;
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListViewModelFactory;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsFieldSetters;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsViewModel;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractFragmentSetters;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterDetailsFragment;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsArgs;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsFieldSetters;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsViewModel;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractFragmentSetters;
import com.bribevan.features.my_ships.edit_vessel.EditVesselActivity;
import com.bribevan.features.my_ships.edit_vessel.EditVesselFieldSetters;
import com.bribevan.features.my_ships.edit_vessel.EditVesselViewModel;
import com.bribevan.features.my_ships.edit_vessel.EditVesselViewModelFactory;
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerActivity;
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerFieldSetters;
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerViewModel;
import com.bribevan.features.my_ships.requests_list.FreightOffersListFragment;
import com.bribevan.features.my_ships.requests_list.FreightOffersListFragmentSetters;
import com.bribevan.features.my_ships.requests_list.FreightOffersViewModelFactory;
import com.bribevan.features.my_ships.requests_list.FreightRequestsViewModel;
import com.bribevan.features.ports.add_port.AddPortDetailsActivity;
import com.bribevan.features.ports.add_port.AddPortDetailsFieldSetters;
import com.bribevan.features.ports.add_port.AddPortViewModel;
import com.bribevan.features.ports.add_port.AddPortViewModelFactory;
import com.bribevan.features.ports.details.PortDetailsFragment;
import com.bribevan.features.ports.details.PortDetailsViewModel;
import com.bribevan.features.ports.details.PortInfoActivity;
import com.bribevan.features.ports.details.PortInfoActivityFieldSetters;
import com.bribevan.features.ports.details.PortInfoFragmentSetters;
import com.bribevan.features.ports.list.PortsListFragment;
import com.bribevan.features.ports.list.PortsListFragmentSetters;
import com.bribevan.features.ports.list.PortsListViewModel;
import com.bribevan.features.ports.list.PortsListViewModelFactory;
import com.bribevan.features.recommendations.cargoes.RecommendedCargoesActivity;
import com.bribevan.features.recommendations.cargoes.RecommendedCargoesFieldSetters;
import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesFragment;
import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesMainFragmentSetters;
import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesViewModel;
import com.bribevan.features.recommendations.vessels.RecommendedVesselsActivity;
import com.bribevan.features.recommendations.vessels.RecommendedVesselsFieldSetters;
import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsFragment;
import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsFragmentSetters;
import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsViewModel;
import com.bribevan.features.regions.details.AreaDetailsActivity;
import com.bribevan.features.regions.details.AreaDetailsFieldSetters;
import com.bribevan.features.regions.details.AreaDetailsViewModel;
import com.bribevan.features.regions.details.info.AreaMapFragment;
import com.bribevan.features.regions.details.info.AreaMapFragmentSetters;
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity;
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivityFieldSetters;
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoViewModelFactory;
import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivity;
import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivityFieldSetters;
import com.bribevan.features.select_screens.custom.select_ship.SelectShipViewModel;
import com.bribevan.features.select_screens.custom.select_ship.SelectShipViewModelFactory;
import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivity;
import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivityMembersInjector;
import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselViewModelFactory;
import com.bribevan.features.select_screens.custom.select_vessel.VesselSelectViewModel;
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity;
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivityMembersInjector;
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceActivity;
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceActivityMembersInjector;
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceAndDaysActivity;
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceAndDaysActivityMembersInjector;
import com.bribevan.features.select_screens.from_network.SelectCargoNameActivity;
import com.bribevan.features.select_screens.from_network.SelectCargoNameActivityMembersInjector;
import com.bribevan.features.select_screens.from_network.SelectCityActivity;
import com.bribevan.features.select_screens.from_network.SelectCityActivityMembersInjector;
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity;
import com.bribevan.features.select_screens.from_network.SelectCompanyActivityMembersInjector;
import com.bribevan.features.select_screens.from_network.factories.CargoNameRepositoryFactory;
import com.bribevan.features.select_screens.from_network.factories.CityRepositoryFactory;
import com.bribevan.features.select_screens.from_network.factories.CompanyRepositoryFactory;
import com.bribevan.features.select_screens.from_network.factories.SelectCargoNameViewModel;
import com.bribevan.features.select_screens.from_network.factories.SelectCityViewModel;
import com.bribevan.features.select_screens.from_network.factories.SelectCompanyViewModel;
import com.bribevan.features.select_screens.from_network.factories.SelectPortViewModel;
import com.bribevan.features.select_screens.from_network.factories.SelectionPresenterFactory;
import com.bribevan.features.settings.accounts.AccountsMembersInjector;
import com.bribevan.features.settings.accounts.BankAccountActivity;
import com.bribevan.features.settings.accounts.BankAccountActivityMembersInjector;
import com.bribevan.features.settings.accounts.BankAccountFragment;
import com.bribevan.features.settings.accounts.BankAccountViewModel;
import com.bribevan.features.settings.black_white_lists.add_emails.AddEmailsActivity;
import com.bribevan.features.settings.black_white_lists.add_emails.AddEmailsActivityMembersInjector;
import com.bribevan.features.splash_screen.SplashScreenActivity;
import com.bribevan.features.splash_screen.SplashScreenActivityMembersInjector;
import com.bribevan.features.splash_screen.SplashScreenViewModel;
import com.bribevan.features.splash_screen.SplashScreenViewModelFactory;
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionActivity;
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionActivityMembersInjector;
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionStepTwoFragment;
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionViewModel;
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionViewModelFactory;
import com.bribevan.features.subscribe.free_trial.FreeTrialActivity;
import com.bribevan.features.subscribe.free_trial.FreeTrialActivityMembersInjector;
import com.bribevan.features.subscribe.free_trial.FreeTrialViewModel;
import com.bribevan.features.subscribe.free_trial.FreeTrialViewModelFactory;
import com.bribevan.features.subscribe.limited_access_notification.LimitedAccessNotificationFragment;
import com.bribevan.features.subscribe.limited_access_notification.LimitedAccessNotificationFragmentMembersInjector;
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivity;
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivityMembersInjector;
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeViewModel;
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeViewModelFactory;
import com.bribevan.features.subscribe.pay.PayByCardActivity;
import com.bribevan.features.subscribe.pay.PayByCardActivityMembersInjector;
import com.bribevan.features.subscribe.pay.PayByCardViewModel;
import com.bribevan.features.subscribe.plane_cards.ChangePlanActivity;
import com.bribevan.features.subscribe.plane_cards.ChangePlanActivityMembersInjector;
import com.bribevan.features.subscribe.plane_cards.PlanCardMembersInjector;
import com.bribevan.features.subscribe.plane_cards.PlanCardsViewModelFactory;
import com.bribevan.features.subscribe.plane_cards.PlaneCardFragment;
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity;
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivityMembersInjector;
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionViewModel;
import com.bribevan.features.subscribe.stripe.CheckoutViewModel;
import com.bribevan.features.subscribe.stripe.MyEphemeralKeyProvider;
import com.bribevan.features.subscribe.stripe.StripeCheckoutActivity;
import com.bribevan.features.subscribe.stripe.StripeCheckoutActivityMembersInjector;
import com.bribevan.features.subscribe.stripe.StripeManagerFactory;
import com.bribevan.features.subscribe.subscription.ChooseSubscriptionPlanFragment;
import com.bribevan.features.subscribe.subscription.ChooseSubscriptionPlanViewModel;
import com.bribevan.features.subscribe.subscription.SubscriptionActivity;
import com.bribevan.features.subscribe.subscription.SubscriptionActivityMembersInjector;
import com.bribevan.features.subscribe.subscription.SubscriptionMembersInjector;
import com.bribevan.features.subscribe.subscription.SubscriptionViewModelFactory;
import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsFragment;
import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsFragmentMembersInjector;
import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsViewModel;
import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsViewModelFactory;
import com.bribevan.features.terms.terms_details.TermDetailsActivity;
import com.bribevan.features.terms.terms_details.TermDetailsActivityMembersInjector;
import com.bribevan.features.terms.terms_details.TermDetailsViewModel;
import com.bribevan.features.terms.terms_details.TermDetailsViewModelFactory;
import com.bribevan.features.terms.time.select_terms.SelectTimeTermsActivity;
import com.bribevan.features.terms.time.select_terms.SelectTimeTermsActivityMembersInjector;
import com.bribevan.features.terms.time.select_terms.SelectTimeTermsViewModelFactory;
import com.bribevan.features.terms.voyage.select_standard_terms.SelectTermsActivity;
import com.bribevan.features.terms.voyage.select_standard_terms.SelectTermsActivityMembersInjector;
import com.bribevan.features.terms.voyage.select_standard_terms.SelectTermsViewModelFactory;
import com.bribevan.features.time_charters.list.offers_list.MyTimeChartersListFragment;
import com.bribevan.features.time_charters.list.offers_list.MyTimeChartersListFragmentMembersInjector;
import com.bribevan.features.time_charters.list.offers_list.MyTimeChartersViewModelFactory;
import com.bribevan.features.time_charters.list.offers_list.TimeChartersListViewModel;
import com.bribevan.features.time_charters.list.requests_list.ReceivedTimeChartersListFragment;
import com.bribevan.features.time_charters.list.requests_list.ReceivedTimeChartersListFragmentMembersInjector;
import com.bribevan.features.time_charters.list.requests_list.ReceivedTimeChartersViewModelFactory;
import com.bribevan.features.time_charters.list.requests_list.TCRequestsListViewModel;
import com.bribevan.features.time_charters.offer.counter.CounterOfferInjector;
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity;
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferViewModel;
import com.bribevan.features.time_charters.offer.initiation.OfferInitiationInjector;
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity;
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationViewModel;
import com.bribevan.features.time_charters.offer_viewer.OfferViewerInjector;
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity;
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerViewModel;
import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment;
import com.bribevan.features.time_charters.offer_viewer.main.OfferViewerPresenterInjector;
import com.bribevan.features.time_charters.offer_viewer.main.TimeCharterOfferViewerMainViewModel;
import com.bribevan.features.vessel_details.details.AttachmentsFragment;
import com.bribevan.features.vessel_details.details.DetailsFilesInjector;
import com.bribevan.features.vessel_details.details.DetailsMapInjector;
import com.bribevan.features.vessel_details.details.DetailsSectionInjector;
import com.bribevan.features.vessel_details.details.DetailsSimpleInjector;
import com.bribevan.features.vessel_details.details.ShipRatingFragmentViewModel;
import com.bribevan.features.vessel_details.details.VesselDetailsActivity;
import com.bribevan.features.vessel_details.details.VesselDetailsFragment;
import com.bribevan.features.vessel_details.details.VesselDetailsFragment2;
import com.bribevan.features.vessel_details.details.VesselDetailsInjector;
import com.bribevan.features.vessel_details.details.VesselDetailsViewModel;
import com.bribevan.features.vessel_details.details.VesselDetailsViewModel2;
import com.bribevan.features.vessel_details.details.VesselStatusFragment;
import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity;
import com.bribevan.features.vessel_details.edit_positions.EditPositionFactory;
import com.bribevan.features.vessel_details.edit_positions.EditPositionInjector;
import com.bribevan.features.vessel_details.edit_positions.EditPositionViewModel;
import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity;
import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerInjector;
import com.bribevan.features.voyage_offer.offer_viewer.summary.OfferViewerFragment;
import com.bribevan.features.voyage_offer.offer_viewer.summary.VoyageOfferViewerPresenterInjector;
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity;
import com.bribevan.features.voyage_offer.request.VoyageOfferFactory;
import com.bribevan.features.voyage_offer.request.VoyageOfferInjector;
import com.bribevan.features.voyage_offer.request.VoyageOfferViewModel;
import com.bribevan.features.voyage_offer.request.edit_port.EditVoyageOfferPortActivity;
import com.bribevan.features.voyage_offer.request.edit_port.EditVoyageOfferPortFactory;
import com.bribevan.features.voyage_offer.request.edit_port.EditVoyageOfferPortInjector;
import com.bribevan.features.voyage_offer.request.edit_port.PortSearchViewModel;
import com.bribevan.features.voyage_offer.request.main.VoyageOfferGroupFactory;
import com.bribevan.features.voyage_offer.request.main.VoyageOfferGroupInjector;
import com.bribevan.features.voyage_offer.request.main.VoyageOfferMainFragment;
import com.bribevan.features.voyage_offer.request.main.VoyageOfferMainViewModel;
import com.bribevan.features.voyage_offer.request.select_terms.VoyageOfferDetailsInjector;
import com.bribevan.services.MessagingService;
import com.bribevan.services.SocketService;
import com.bribevan.services.SocketServiceInjector;
import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import features.authentication.reset_password.DetailsComponentFactory;
import features.authentication.reset_password.DetailsViewModelFactoryInjector;
import features.authentication.reset_password.ResetPasswordFragment;
import features.authentication.reset_password.ResetPasswordViewModel;
import vessel.positions.MyVesselPositionsListFragment;
import vessel.positions.MyVesselPositionsListViewModel;

/**
 * The component that Dagger would generate for AppComponent, written by hand in the same form: the
 * singletons of AppModule, NetworkModule and DatabaseModule, the view models of
 * AppViewModelFactory, and one AndroidInjector per injector interface of app.di.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Passed to most of the cached factories in initialize. Unlike the other two modules it comes
   * from outside, through the Builder, and the Builder refuses to build without it.
   */
  private final AppModule appModule;

  /**
   * Always a new NetworkModule made in Builder.build. It backs the Gson instance and the three
   * network API singletons and nothing else.
   */
  private final NetworkModule networkModule;

  /**
   * Always a new DatabaseModule from Builder.build, read only to create the AppDatabase singleton.
   */
  private final DatabaseModule databaseModule;

  /**
   * Cached Application. Every entry of the view-model map and most per-screen view-model factories
   * take it as their first argument.
   */
  private Provider<Application> applicationProvider;

  /**
   * Cached Context behind the preferences, the database, the broadcast manager, the layout
   * inflater and the attachment manager. Inside the injectors it also builds list adapters, so
   * those adapters get this component-wide Context rather than the screen being injected.
   */
  private Provider<Context> contextProvider;

  /**
   * Read only by the SocketService injector.
   */
  private Provider<NotificationHelper> notificationHelperProvider;

  /**
   * Cached SharedPreferences. The Session, the chat sync utilities, the dark theme preferences and
   * the synchronization manager are all built over this one instance, and several screens, the
   * messaging service and SyncWorker also receive it directly.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Cached Session built from the shared preferences. Every screen, service, repository and view
   * model that asks for it shares one object for as long as this component lives.
   */
  private Provider<Session> sessionProvider;

  /**
   * Only the AddCargoRequestActivity injector reads this Gson.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Calculator network API, read only when a CalculatorRepository is built.
   */
  private Provider<CalculatorApi> calculatorApiProvider;

  /**
   * The network-side ChatApi, a different type from the repository ChatApi held in
   * chatApiProvider. Only ChatRepositoryImpl consumes it.
   */
  private Provider<com.bribevan.data.network.ChatApi> chatServiceProvider;

  /**
   * Cached main network API. It is read by nearly every repository lambda, by the attachment
   * manager, by several view-model factories and by the GraphQL screen.
   */
  private Provider<BribeVanApi> bribeVanApiProvider;

  /**
   * Cached database, read by the chat repository, the calculator repository, the sync helpers and
   * the term and offer view models.
   */
  private Provider<AppDatabase> appDatabaseProvider;

  /**
   * Repository-level ChatApi. Each get returns a new ChatRepositoryImpl wired over the one cached
   * network chat service and the one database.
   */
  private Provider<ChatApi> chatApiProvider;

  /**
   * Cached ChatSyncUtils. It is shared by the main activity and splash view models, the profile
   * and chat screens, SocketService and SyncWorker.
   */
  private Provider<ChatSyncUtils> chatSyncUtilsProvider;

  /**
   * Cached LocalBroadcastManager. List screens, offer viewers, SocketService and
   * SocketStatusLiveData all get this same instance.
   */
  private Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * Cached AsyncLayoutInflater. The plan card, port details and subscription details fragments get
   * this same instance.
   */
  private Provider<AsyncLayoutInflater> asyncLayoutInflaterProvider;

  /**
   * Cached DarkThemePreferences built over the shared preferences. The main activity, main deck,
   * recommendation screens and the select cargo and vessel style flags read it.
   */
  private Provider<DarkThemePreferences> darkThemePreferencesProvider;

  /**
   * Cached SocketStatusLiveData, so the chat messages, contracts list and dialogs view models
   * observe one live data.
   */
  private Provider<SocketStatusLiveData> socketStatusLiveDataProvider;

  /**
   * Each get makes a new SynchronizationRepository. The provider itself is handed to the
   * synchronization manager, the splash view model and the main activity view model.
   */
  private Provider<ReferenceRepository> referenceRepositoryProvider;

  /**
   * The one service provider left unwrapped, so nothing in this class caches the manager between
   * gets.
   */
  private Provider<SynchronizationManager> synchronizationManagerProvider;

  /**
   * Cached AttachmentManager, built from the Context, the Session and the main API. File-showing
   * screens receive it as their file helper.
   */
  private Provider<AttachmentManager> attachmentManagerProvider;

  /**
   * AuthenticationRepository per get, used by the sign-in, sign-up, reset-password and
   * confirm-email view models.
   */
  private Provider<AuthApi> authApiProvider;

  /**
   * CompaniesRepository per get. The bank account and members list screens pass it to their
   * view-model factories.
   */
  private Provider<BankAccountApi> bankAccountApiProvider;

  /**
   * BillOfLadingRepository per get, read by every bill of lading view model and view-model factory
   * in this class.
   */
  private Provider<BillOfLadingApi> billOfLadingApiProvider;

  /**
   * CargoRepository per get. Cargo screens read it, and each CalculatorRepository gets its own
   * one.
   */
  private Provider<CargoApi> cargoApiProvider;

  /**
   * RequestsRepository per get, read only for AddCargoRequestViewModel.
   */
  private Provider<CargoRequestApi> cargoRequestApiProvider;

  /**
   * ContractsRepository per get, for the contracts list and the time charter and voyage contract
   * details screens.
   */
  private Provider<ContractApi> contractApiProvider;

  /**
   * PreferencesRepository per get. The main deck view model and the two filter controllers' filter
   * view models read it.
   */
  private Provider<DeckFilterTemplateApi> deckFilterTemplateApiProvider;

  /**
   * MonitorRepository per get, for the main deck, cargo and vessel selection, and the two
   * recommendation screens.
   */
  private Provider<MonitorApi> monitorApiProvider;

  /**
   * VoyageOfferRepository per get, for the voyage offer main view model and the two voyage offer
   * viewer screens.
   */
  private Provider<OfferRepository> offerRepositoryProvider;

  /**
   * PortsAndAreasRepository per get, read by the port, region and area screens and by the port
   * selection view models.
   */
  private Provider<PortRepository> portRepositoryProvider;

  /**
   * UserRepository per get. The add-cargo, terms, black list, white list, change password, home,
   * main activity and profile view models read it.
   */
  private Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * SubscribeRepository per get. It is the only repository lambda that also takes the Context and
   * the Session.
   */
  private Provider<SubscriptionApi> subscriptionApiProvider;

  /**
   * TermsRepository per get, read only for TermDetailsViewModel.
   */
  private Provider<TermDetailsRepository> termDetailsRepositoryProvider;

  /**
   * TimeCharterOffersRepository per get, for the time charter list, counter-offer, initiation and
   * viewer screens.
   */
  private Provider<TimeCharterOfferRepository> timeCharterOfferRepositoryProvider;

  /**
   * CalculatorRepository per get, read only by the two calculator view models.
   */
  private Provider<VesselCalculatorApi> vesselCalculatorApiProvider;

  /**
   * VesselRepositoryImpl per get. Many vessel, chat and freight screens read it, and so does every
   * CalculatorRepository.
   */
  private Provider<VesselRepository> vesselRepositoryProvider;

  /**
   * Cached AppViewModelFactory shared by every screen that takes the common view models. Entries
   * that need per-screen values build their own factory instead.
   */
  private Provider<AppViewModelFactory> appViewModelFactoryProvider;

  /**
   * Private, so only Builder.build creates a component. The modules are stored before initialize
   * runs because initialize hands them to the factories.
   */
  private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam,
      DatabaseModule databaseModuleParam) {
    this.appModule = appModuleParam;
    this.networkModule = networkModuleParam;
    this.databaseModule = databaseModuleParam;
    // Must stay last in the constructor: called before the three assignments above, it would pass
    // null modules to every factory it creates.
    initialize();
  }

  /**
   * The only public way to start a component. The returned Builder needs an AppModule before build
   * succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters where a factory receives a provider field as an argument: Java passes the value
   * the field holds now, so that field must already be set. The lambda providers read their fields
   * only when get is called, so their position does not matter. This method calls no get itself,
   * so no service is built until something first asks for it.
   */
  private void initialize() {
    // DoubleCheck stores the first result of the wrapped factory and returns it on every later
    // get. For example, two screens injected one after another both receive one Application
    // object.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModule));
    this.contextProvider = DoubleCheck.provider(ContextProviderFactory.create(appModule));
    // contextProvider is passed as the value it holds at this moment, so this line must stay below
    // the one that sets it. Moved above it, the helper's factory would receive null.
    this.notificationHelperProvider = DoubleCheck.provider(AppConfigFactory.create(appModule, contextProvider));
    // The preferences depend only on the context provider set two lines up. Everything that shares
    // them below relies on this line coming first.
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(appModule, contextProvider));
    // The Session is built from the cached preferences, so it must follow them. Being cached as
    // well, it is the single Session every consumer shares.
    this.sessionProvider = DoubleCheck.provider(PrefsBoundAppFactory.create(appModule, sharedPreferencesProvider));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(networkModule));
    // The network singletons take no other provider, so their order among themselves is free. They
    // only need networkModule, which the constructor stored before initialize.
    this.calculatorApiProvider = DoubleCheck.provider(ApiClientFactory.create(networkModule));
    this.chatServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModule));
    this.bribeVanApiProvider = DoubleCheck.provider(ApiProviderFactory.create(networkModule));
    // The database needs the context provider, which is already assigned above. Its DoubleCheck
    // makes one database for the component.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(databaseModule, contextProvider));
    // The repositories have no module: each is built from its constructor, unscoped, as Dagger
    // builds a class whose constructor it injects.
    this.chatApiProvider = () -> new ChatRepositoryImpl(chatServiceProvider.get(), appDatabaseProvider.get());
    // Receives chatApiProvider itself, set just before, along with the preferences, the database
    // and the Session. Every get on that provider yields a new ChatRepositoryImpl, while the
    // ChatSyncUtils built here is cached.
    this.chatSyncUtilsProvider = DoubleCheck.provider(NetworkServiceFactory.create(appModule, sharedPreferencesProvider, appDatabaseProvider, sessionProvider, chatApiProvider));
    // The broadcast manager is created through ToolbarAppFactory and cached. SocketStatusLiveData
    // depends on it, so this line must come first.
    this.localBroadcastManagerProvider = DoubleCheck.provider(ToolbarAppFactory.create(appModule, contextProvider));
    // One cached inflater built from the context provider.
    this.asyncLayoutInflaterProvider = DoubleCheck.provider(ContextBoundAppFactory.create(appModule, contextProvider));
    // Dark theme preferences wrap the cached SharedPreferences, so they must follow that line.
    this.darkThemePreferencesProvider = DoubleCheck.provider(CacheFactory.create(appModule, sharedPreferencesProvider));
    // Needs the broadcast manager provider set above. Its DoubleCheck gives all socket-status
    // observers one live data.
    this.socketStatusLiveDataProvider = DoubleCheck.provider(ModuleProvidesFactory.create(appModule, localBroadcastManagerProvider));
    // A lambda over the main API provider. The provider, not one repository, is handed to the
    // synchronization manager and the view models.
    this.referenceRepositoryProvider = () -> new SynchronizationRepository(bribeVanApiProvider.get());
    // Not wrapped in DoubleCheck, so nothing here keeps the manager: each get goes back to the
    // factory, both for the splash view model and for every SyncWorker injection. It needs the
    // reference repository and chat sync providers assigned above.
    this.synchronizationManagerProvider = SynchronizationManagerFactory.create(appModule, sharedPreferencesProvider, appDatabaseProvider, sessionProvider, referenceRepositoryProvider, chatSyncUtilsProvider);
    // Cached attachment manager. Its factory needs the context, Session and main API providers,
    // all assigned above.
    this.attachmentManagerProvider = DoubleCheck.provider(SessionServiceFactory.create(appModule, contextProvider, sessionProvider, bribeVanApiProvider));
    // Each of these lambdas builds a new repository over the cached main API on every get. For
    // example, two view models created one after another hold two separate
    // AuthenticationRepository objects that share one API client.
    this.authApiProvider = () -> new AuthenticationRepository(bribeVanApiProvider.get());
    this.bankAccountApiProvider = () -> new CompaniesRepository(bribeVanApiProvider.get());
    this.billOfLadingApiProvider = () -> new BillOfLadingRepository(bribeVanApiProvider.get());
    this.cargoApiProvider = () -> new CargoRepository(bribeVanApiProvider.get());
    this.cargoRequestApiProvider = () -> new RequestsRepository(bribeVanApiProvider.get());
    this.contractApiProvider = () -> new ContractsRepository(bribeVanApiProvider.get());
    this.deckFilterTemplateApiProvider = () -> new PreferencesRepository(bribeVanApiProvider.get());
    this.monitorApiProvider = () -> new MonitorRepository(bribeVanApiProvider.get());
    this.offerRepositoryProvider = () -> new VoyageOfferRepository(bribeVanApiProvider.get());
    this.portRepositoryProvider = () -> new PortsAndAreasRepository(bribeVanApiProvider.get());
    this.settingsRepositoryProvider = () -> new UserRepository(bribeVanApiProvider.get());
    // The only repository that also takes the Context and the Session. Both are read from their
    // cached providers at each get.
    this.subscriptionApiProvider = () -> new SubscribeRepository(bribeVanApiProvider.get(), contextProvider.get(), sessionProvider.get());
    this.termDetailsRepositoryProvider = () -> new TermsRepository(bribeVanApiProvider.get());
    this.timeCharterOfferRepositoryProvider = () -> new TimeCharterOffersRepository(bribeVanApiProvider.get());
    this.vesselRepositoryProvider = () -> new VesselRepositoryImpl(bribeVanApiProvider.get());
    // Reads four providers at get time, including two repository lambdas. Each
    // CalculatorRepository therefore gets its own new CargoRepository and VesselRepositoryImpl,
    // with the shared calculator API and database.
    this.vesselCalculatorApiProvider = () -> new CalculatorRepository(calculatorApiProvider.get(), cargoApiProvider.get(), vesselRepositoryProvider.get(), appDatabaseProvider.get());
    // The map and all its factories are built on the first get and then reused, so screens that
    // take this provider share one AppViewModelFactory. By then every provider field above is
    // assigned, and the map's factories receive those values.
    this.appViewModelFactoryProvider = DoubleCheck.provider(() -> new AppViewModelFactory(mapOfClassOfAndProviderOfViewModel()));
  }

  /**
   * Every view model that a screen asks AppViewModelFactory for, keyed by its class.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
    // Builds new factory objects on every call, all over the component's shared providers. It runs
    // once when the cached AppViewModelFactory is first requested, and again inside each
    // appViewModelFactoryWith call. The 57 given to newMapBuilder matches the 57 entries below and
    // only presizes the map. Most values are raw-cast from typed factories. The four entries
    // written as lambdas build their view model straight from provider values on each get.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(57)
        .put(AddCargoRequestViewModel.class, (Provider) AddCargoRequestViewModel_Factory.create(applicationProvider, sessionProvider, settingsRepositoryProvider, cargoRequestApiProvider))
        .put(CargoDescriptionViewModel.class, (Provider) AddCargoRequestModule_Factory.create(applicationProvider))
        .put(CargoListsViewModel.class, (Provider) AddCargoRequestDatabaseModule_Factory.create(applicationProvider, appDatabaseProvider))
        .put(com.bribevan.features.add_cargo_request.terms.TermsViewModel.class, (Provider) AddCargoRequestRepository_Factory.create(applicationProvider, sessionProvider, appDatabaseProvider, settingsRepositoryProvider))
        .put(AddParticipantsViewModel.class, (Provider) CreateBLRepository_Factory.create(applicationProvider, billOfLadingApiProvider))
        .put(AddPortViewModel.class, (Provider) AddPortViewModelFactory.create(applicationProvider, portRepositoryProvider))
        .put(BillOfLadingsListViewModel.class, (Provider) BillOfLadingsListViewModelFactory.create(applicationProvider, billOfLadingApiProvider, localBroadcastManagerProvider))
        .put(BlackListViewModel.class, (Provider<ViewModel>) () -> new BlackListViewModel(applicationProvider.get(), settingsRepositoryProvider.get()))
        .put(CalcAddRouteViewModel.class, (Provider) CalcAddRouteViewModelFactory.create(applicationProvider, vesselCalculatorApiProvider))
        .put(CalcMainViewModel.class, (Provider) CalcMainViewModelFactory.create(applicationProvider, vesselCalculatorApiProvider))
        .put(CancelSubscriptionViewModel.class, (Provider) CancelSubscriptionViewModelFactory.create(applicationProvider, subscriptionApiProvider, sessionProvider))
        .put(ChangePasswordViewModel.class, (Provider) AppDataComponentFactory.create(applicationProvider, settingsRepositoryProvider))
        .put(ChatMessagesViewModel.class, (Provider) ChatMessagesViewModelFactory.create(applicationProvider, appDatabaseProvider, chatApiProvider, vesselRepositoryProvider, chatSyncUtilsProvider, socketStatusLiveDataProvider))
        .put(CheckoutViewModel.class, (Provider) StripeManagerFactory.create(applicationProvider))
        .put(ChooseSubscriptionPlanViewModel.class, (Provider) SubscriptionViewModelFactory.create(applicationProvider, subscriptionApiProvider))
        .put(ContractsListViewModel.class, (Provider) DashboardComponentFactory.create(applicationProvider, contractApiProvider, socketStatusLiveDataProvider))
        .put(CreateBLViewModel.class, (Provider) BLDetailsRepository_Factory.create(applicationProvider, billOfLadingApiProvider))
        .put(DialogsViewModel.class, (Provider) ListingComponentFactory.create(applicationProvider, chatApiProvider, socketStatusLiveDataProvider))
        .put(EditPositionViewModel.class, (Provider) EditPositionFactory.create(applicationProvider, sessionProvider, vesselRepositoryProvider))
        .put(EditVesselViewModel.class, (Provider) EditVesselViewModelFactory.create(applicationProvider, vesselRepositoryProvider, portRepositoryProvider, attachmentManagerProvider, bribeVanApiProvider))
        .put(FreeTrialViewModel.class, (Provider) FreeTrialViewModelFactory.create(applicationProvider, subscriptionApiProvider))
        .put(FreightRequestsViewModel.class, (Provider) FreightOffersViewModelFactory.create(applicationProvider, vesselRepositoryProvider))
        .put(HomeViewModel.class, (Provider) HomeLocalSourceFactory.create(applicationProvider, appDatabaseProvider, sessionProvider, settingsRepositoryProvider))
        .put(MainActivityViewModel.class, (Provider) HomeRemoteSourceFactory.create(applicationProvider, appDatabaseProvider, sessionProvider, chatSyncUtilsProvider, bribeVanApiProvider, settingsRepositoryProvider, referenceRepositoryProvider))
        .put(MainDeckViewModel.class, (Provider) MainDeckViewModelFactory.create(applicationProvider, localBroadcastManagerProvider, monitorApiProvider, deckFilterTemplateApiProvider))
        .put(MyCargoRequestMainViewModel.class, (Provider) CargoDetailsViewModelFactory.create(applicationProvider, cargoApiProvider))
        .put(MyCargoRequestsListViewModel.class, (Provider) MyCargoRequestsListViewModelFactory.create(applicationProvider, cargoApiProvider))
        .put(MyVesselsListViewModel.class, (Provider) SummaryComponentFactory.create(applicationProvider, vesselRepositoryProvider, sessionProvider))
        .put(NeedConfirmEmailViewModel.class, (Provider) NeedConfirmEmailViewModel_Factory.create(applicationProvider, authApiProvider))
        .put(NeedSubscribeViewModel.class, (Provider) NeedSubscribeViewModelFactory.create(applicationProvider, subscriptionApiProvider))
        .put(com.bribevan.features.bill_of_lading.sign_amend.amend.PortViewModel.class, (Provider) BillOfLadingAmendViewModelFactory.create(applicationProvider, portRepositoryProvider))
        .put(PortSearchViewModel.class, (Provider) EditVoyageOfferPortFactory.create(applicationProvider, portRepositoryProvider))
        .put(PortsListViewModel.class, (Provider) PortsListViewModelFactory.create(applicationProvider, portRepositoryProvider))
        .put(ProfileViewModel.class, (Provider) ProfileComponentFactory.create(applicationProvider, sessionProvider, chatSyncUtilsProvider, settingsRepositoryProvider, attachmentManagerProvider))
        .put(RegionsListViewModel.class, (Provider<ViewModel>) () -> new RegionsListViewModel(applicationProvider.get(), portRepositoryProvider.get()))
        .put(ResetPasswordViewModel.class, (Provider) DetailsComponentFactory.create(applicationProvider, authApiProvider))
        .put(com.bribevan.features.select_screens.custom.select_cargo.CargoViewModel.class, (Provider) SelectCargoViewModelFactory.create(applicationProvider, monitorApiProvider))
        .put(SelectCargoNameViewModel.class, (Provider) CargoNameRepositoryFactory.create(applicationProvider, bribeVanApiProvider))
        .put(SelectCityViewModel.class, (Provider) CityRepositoryFactory.create(applicationProvider, bribeVanApiProvider))
        .put(SelectCompanyViewModel.class, (Provider) CompanyRepositoryFactory.create(applicationProvider, bribeVanApiProvider))
        .put(SelectPortViewModel.class, (Provider) SelectionPresenterFactory.create(applicationProvider, portRepositoryProvider))
        .put(SelectShipViewModel.class, (Provider) SelectShipViewModelFactory.create(applicationProvider, vesselRepositoryProvider))
        .put(SignInViewModel.class, (Provider) ListComponentFactory.create(applicationProvider, sessionProvider, authApiProvider))
        .put(SignUpViewModel.class, (Provider) FooterComponentFactory.create(applicationProvider, sessionProvider, authApiProvider))
        .put(SplashScreenViewModel.class, (Provider) SplashScreenViewModelFactory.create(applicationProvider, appDatabaseProvider, sharedPreferencesProvider, sessionProvider, synchronizationManagerProvider, referenceRepositoryProvider, chatSyncUtilsProvider))
        .put(com.bribevan.features.terms.voyage.select_standard_terms.StandardTermsViewModel.class, (Provider) SelectTermsViewModelFactory.create(applicationProvider, appDatabaseProvider))
        .put(SubscriptionDetailsViewModel.class, (Provider) SubscriptionDetailsViewModelFactory.create(applicationProvider, localBroadcastManagerProvider, subscriptionApiProvider))
        .put(SubscriptionViewModel.class, (Provider<ViewModel>) () -> new SubscriptionViewModel(applicationProvider.get(), sessionProvider.get(), subscriptionApiProvider.get()))
        .put(SuggestImproveSubscriptionViewModel.class, (Provider) PlanCardsViewModelFactory.create(applicationProvider, subscriptionApiProvider))
        .put(TCRequestsListViewModel.class, (Provider) ReceivedTimeChartersViewModelFactory.create(applicationProvider, timeCharterOfferRepositoryProvider))
        .put(TermDetailsViewModel.class, (Provider) TermDetailsViewModelFactory.create(applicationProvider, termDetailsRepositoryProvider))
        .put(com.bribevan.features.terms.time.select_terms.TermsViewModel.class, (Provider) SelectTimeTermsViewModelFactory.create(applicationProvider, appDatabaseProvider))
        .put(TimeChartersListViewModel.class, (Provider) MyTimeChartersViewModelFactory.create(applicationProvider, timeCharterOfferRepositoryProvider))
        .put(VesselSelectViewModel.class, (Provider) SelectVesselViewModelFactory.create(applicationProvider, monitorApiProvider))
        .put(VoyageOfferMainViewModel.class, (Provider) VoyageOfferGroupFactory.create(applicationProvider, appDatabaseProvider, offerRepositoryProvider))
        .put(VoyageOfferViewModel.class, (Provider) VoyageOfferFactory.create(applicationProvider, cargoApiProvider))
        .put(WhiteListViewModel.class, (Provider<ViewModel>) () -> new WhiteListViewModel(applicationProvider.get(), settingsRepositoryProvider.get()))
        .build();
  }

  /**
   * AppViewModelFactory over the app's view models and one more that only this screen's injector
   * can build.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private AppViewModelFactory appViewModelFactoryWith(Class<? extends ViewModel> modelClass,
      Provider<? extends ViewModel> provider) {
    // The size 58 is the 57 shared entries plus the one added here. Each call returns a new
    // factory over a new map rather than the cached one, so a screen given this factory holds its
    // own copy with one extra view model.
    return new AppViewModelFactory(MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(58)
        .putAll(mapOfClassOfAndProviderOfViewModel()).put(modelClass, (Provider) provider).build());
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // A new DispatchingAndroidInjector on each call, over a freshly built class-keyed map and an
    // empty string-keyed map. dagger-android looks a target up by its runtime class name, so only
    // the exact classes keyed below can be injected; a subclass or an unlisted class makes inject
    // throw. Every caller gets its own dispatcher, but all of them feed from the same shared
    // providers.
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * One entry per injector interface: its factory, bound to the instance it is created for, and the
   * injector that fills that instance's members.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // Each value is a Provider of a factory. The dispatcher calls get, passes the target to create
    // as arg0, then calls inject with that same target, so inside every entry arg0 and instance
    // are one object. Per-screen values read through arg0 therefore come from the object being
    // injected. Modules and argument readers are created anew inside each inject call and are not
    // kept. Whatever its interface is called, the map's value type makes each factory an
    // AndroidInjector.Factory.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(128)
        .put(AddCargoFragment.class, () -> (AddCargoFragmentInjector.Factory) arg0 -> (AddCargoFragmentInjector) instance ->
            AddCargoRequestFragment_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(AddCargoRequestActivity.class, () -> (AddCargoRequestActivityInjector.Factory) arg0 -> (AddCargoRequestActivityInjector) instance -> {
          // Five members are set in turn. The dispatching injector it receives is new and covers
          // every class in this map, so objects this activity hosts can be injected through it.
          // Preferences, Gson and Session are the cached instances, and the view-model factory is
          // the shared one.
          AddCargoRequestActivity_MembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
          AddCargoRequestActivity_MembersInjector.injectGson(instance, gsonProvider.get());
          AddCargoRequestActivity_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          AddCargoRequestActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          AddCargoRequestActivity_MembersInjector.injectSession(instance, sessionProvider.get());
        })
        .put(com.bribevan.features.add_cargo_request.terms.TermsFragment.class, () -> (AddCargoRequestSelectInjector.Factory) arg0 -> (AddCargoRequestSelectInjector) instance -> {
          // One ContractAdapterModule serves both array adapters, and both are built from the
          // component Context, so neither depends on the fragment itself. The file helper is the
          // cached attachment manager.
          ContractAdapterModule contractAdapterModule = new ContractAdapterModule();
          TermsFragment_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          TermsFragment_MembersInjector.injectSettingsAdapter(instance, SettingsContractArrayAdapterFactory.provideSettingsContractAdapter(contractAdapterModule, contextProvider.get()));
          TermsFragment_MembersInjector.injectFileProviderHelper(instance, attachmentManagerProvider.get());
          TermsFragment_MembersInjector.injectAdapter(instance, VoyageContractArrayAdapterFactory.provideVoyageContractAdapter(contractAdapterModule, contextProvider.get()));
        })
        .put(AddEmailsActivity.class, () -> (AddEmailsActivityInjector.Factory) arg0 -> (AddEmailsActivityInjector) instance ->
            AddEmailsActivityMembersInjector.injectAdapter(instance, AddEmailsFactory.provideAddEmailsPresenter(new AddEmailsModule(), contextProvider.get())))
        .put(AddPortDetailsActivity.class, () -> (AddPortDetailsActivityInjector.Factory) arg0 -> (AddPortDetailsActivityInjector) instance ->
            AddPortDetailsFieldSetters.setViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(AreaDetailsActivity.class, () -> (AreaDetailsActivityInjector.Factory) arg0 -> (AreaDetailsActivityInjector) instance -> {
          // The region is read from arg0 twice, once for the view-model factory and once for the
          // region field; nothing here makes the two reads return one object. The view-model
          // factory is built for this screen rather than taken from the shared factory, because
          // its region argument belongs to this one activity.
          AreaDetailsModule areaDetailsModule = new AreaDetailsModule();
          AreaDetailsFieldSetters.setPortsAdapter(instance, AreaDetailsPresenterFactory.providePresenter(areaDetailsModule, arg0));
          AreaDetailsFieldSetters.setViewModelFactory(instance, new AreaDetailsViewModel.AreaDetailsViewModelFactory(applicationProvider.get(), AreaDetailsHolderFactory.provideRegion(areaDetailsModule, arg0), portRepositoryProvider.get()));
          AreaDetailsFieldSetters.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          AreaDetailsFieldSetters.setRegion(instance, AreaDetailsHolderFactory.provideRegion(areaDetailsModule, arg0));
        })
        .put(AttachmentsFragment.class, () -> (AttachmentsFragmentSubcomponent.Builder2) arg0 -> (AttachmentsFragmentSubcomponent) instance -> {
          // The vessel details are read from arg0 for both the view-model factory and the details
          // field, and the files list in a separate read. Three other vessel fragments receive the
          // same factory type, each fed with details taken from its own arguments.
          DialogArgs dialogArgs = new DialogArgs();
          DetailsFilesInjector.setFileProviderHelper(instance, attachmentManagerProvider.get());
          DetailsFilesInjector.setViewModelFactory(instance, new VesselDetailsViewModel2.Factory(applicationProvider.get(), VesselDetailsFactory.provideVesselDetails(dialogArgs, arg0), vesselRepositoryProvider.get(), attachmentManagerProvider.get(), sessionProvider.get()));
          DetailsFilesInjector.setDetailsModel(instance, VesselDetailsFactory.provideVesselDetails(dialogArgs, arg0));
          DetailsFilesInjector.setFiles(instance, VesselFilesFactory.provideVesselFiles(dialogArgs, arg0));
        })
        .put(BLChangesListActivity.class, () -> (BLChangesListActivitySubcomponent.Builder2) arg0 -> (BLChangesListActivitySubcomponent) instance -> {
          BillOfLadingChangesModule billOfLadingChangesModule = new BillOfLadingChangesModule();
          // Only the adapter is injected. It is built here with the component Context and Session
          // plus the change list and title read from arg0, so its content is fixed when injection
          // runs.
          BLChangesListActivityInjector.setAdapter(instance, new BillOfLadingChangesAdapter(contextProvider.get(), sessionProvider.get(), BLChangesListFactory.provideChanges(billOfLadingChangesModule, arg0), BLChangesListTitleFactory.provideTitle(billOfLadingChangesModule, arg0)));
        })
        .put(BLFieldAmendActivity.class, () -> (BLFieldAmendActivitySubcomponent.Builder2) arg0 -> (BLFieldAmendActivitySubcomponent) instance -> {
          BillOfLadingFieldAmendModule billOfLadingFieldAmendModule = new BillOfLadingFieldAmendModule();
          // The mutable field is read from arg0 twice, for the field member and for the view-model
          // factory. The subtitle read serves as a factory argument and, in a second read, as the
          // field key.
          BLFieldAmendActivityInjector.setField(instance, BLFieldAmendMutableFieldFactory.provideMutableField(billOfLadingFieldAmendModule, arg0));
          BLFieldAmendActivityInjector.setViewModelFactory(instance, new BLFieldAmendViewModel.AmendViewModelFactory(applicationProvider.get(), BLFieldAmendTitleFactory.provideTitle(billOfLadingFieldAmendModule, arg0), BLFieldAmendSubtitleFactory.provideSubtitle(billOfLadingFieldAmendModule, arg0), BLFieldAmendMutableFieldFactory.provideMutableField(billOfLadingFieldAmendModule, arg0), billOfLadingApiProvider.get()));
          BLFieldAmendActivityInjector.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          BLFieldAmendActivityInjector.setFieldKey(instance, BLFieldAmendSubtitleFactory.provideSubtitle(billOfLadingFieldAmendModule, arg0));
        })
        .put(BLFieldViewerActivity.class, () -> (BLFieldViewerActivitySubcomponent.Builder2) arg0 -> (BLFieldViewerActivitySubcomponent) instance -> {
          BillOfLadingFieldViewerModule billOfLadingFieldViewerModule = new BillOfLadingFieldViewerModule();
          // The subtitle from arg0 is both a view-model factory argument and the field type. The
          // share view model comes from arg0 plus a factory built over a new ShareDetailsModule
          // with the same title, the Session and a new bill of lading repository. The details and
          // sign-amend screens get their share view models the same way.
          BLFieldViewerActivityInjector.setViewModelFactory(instance, new BLFieldViewerViewModel.BLFieldViewerViewModelFactory(applicationProvider.get(), BLFieldViewerTitleFactory.provideTitle(billOfLadingFieldViewerModule, arg0), BLFieldViewerSubtitleFactory.provideSubtitle(billOfLadingFieldViewerModule, arg0), billOfLadingApiProvider.get()));
          BLFieldViewerActivityInjector.setSession(instance, sessionProvider.get());
          BLFieldViewerActivityInjector.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          BLFieldViewerActivityInjector.setFieldType(instance, BLFieldViewerSubtitleFactory.provideSubtitle(billOfLadingFieldViewerModule, arg0));
          BLFieldViewerActivityInjector.setShareDetailsViewModel(instance, BLFieldViewerShareViewModelFactory.provideShareViewModel(billOfLadingFieldViewerModule, arg0, ShareDetailsViewModelFactory.provideViewModelFactory(new ShareDetailsModule(), applicationProvider.get(), BLFieldViewerTitleFactory.provideTitle(billOfLadingFieldViewerModule, arg0), sessionProvider.get(), billOfLadingApiProvider.get())));
        })
        .put(BLSignAmendActivity.class, () -> (BLSignAmendActivitySubcomponent.Builder2) arg0 -> (BLSignAmendActivitySubcomponent) instance -> {
          BillOfLadingSignAmendModule billOfLadingSignAmendModule = new BillOfLadingSignAmendModule();
          // The title read from arg0 feeds both the sign-amend view-model factory and, in a second
          // read, the share view-model factory.
          BLSignAmendActivityInjector.setViewModelFactory(instance, new SignAmendViewModel.SignAmendViewModelFactory(applicationProvider.get(), BLSignAmendTitleFactory.provideTitle(billOfLadingSignAmendModule, arg0), billOfLadingApiProvider.get()));
          BLSignAmendActivityInjector.setShareDetailsViewModel(instance, BLSignAmendShareViewModelFactory.provideShareViewModel(billOfLadingSignAmendModule, arg0, ShareDetailsViewModelFactory.provideViewModelFactory(new ShareDetailsModule(), applicationProvider.get(), BLSignAmendTitleFactory.provideTitle(billOfLadingSignAmendModule, arg0), sessionProvider.get(), billOfLadingApiProvider.get())));
        })
        .put(BankAccountActivity.class, () -> (BankAccountActivityInjector.Factory) arg0 -> (BankAccountActivityInjector) instance -> {
          BankAccountModule bankAccountModule = new BankAccountModule();
          // The company id is taken from the Session, not from arg0, while the bank account
          // response is read from arg0. Both go through the same module instance.
          BankAccountActivityMembersInjector.injectViewModelFactory(instance, new BankAccountViewModel.BankAccountViewModelFactory(applicationProvider.get(), SettingsStringFactory.provideCompanyId(bankAccountModule, sessionProvider.get()), bankAccountApiProvider.get()));
          BankAccountActivityMembersInjector.injectResponse(instance, bankAccountModule.provideBankAccount(arg0));
        })
        .put(BankAccountFragment.class, () -> (BankAccountListInjector.Factory) arg0 -> (BankAccountListInjector) instance -> {
          // The accounts presenter is built from arg0 and the Session through a new
          // AccountsModule. No view-model factory is injected here.
          AccountsMembersInjector.injectSessionManager(instance, sessionProvider.get());
          AccountsMembersInjector.injectAdapter(instance, AccountsFactory.provideAccountsPresenter(new AccountsModule(), arg0, sessionProvider.get()));
        })
        .put(AddParticipantsFragment.class, () -> (BillOfLadingCreateInjector.Factory) arg0 -> (BillOfLadingCreateInjector) instance -> {
          // Gets the shared view-model factory plus the participants read from arg0 through a new
          // BillOfLadingCreateModule.
          CreateBLViewModel_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          CreateBLViewModel_MembersInjector.injectParticipants(instance, BLCreateViewModelFactory.provideParticipants(new BillOfLadingCreateModule(), arg0));
        })
        .put(BillOfLadingDetailsActivity.class, () -> (BillOfLadingDetailsActivityInjector.Factory) arg0 -> (BillOfLadingDetailsActivityInjector) instance -> {
          BillOfLadingDetailsModule billOfLadingDetailsModule = new BillOfLadingDetailsModule();
          // The title is read from arg0 twice, for the details view-model factory and for the
          // share view-model factory. The file helper is the cached attachment manager.
          BillOfLadingDetailsActivity_MembersInjector.injectViewModelFactory(instance, new BLDetailsViewModel.Factory(applicationProvider.get(), BLDetailsTitleFactory.provideTitle(billOfLadingDetailsModule, arg0), billOfLadingApiProvider.get()));
          BillOfLadingDetailsActivity_MembersInjector.injectShareViewModel(instance, BLDetailsShareViewModelFactory.provideShareViewModel(billOfLadingDetailsModule, arg0, ShareDetailsViewModelFactory.provideViewModelFactory(new ShareDetailsModule(), applicationProvider.get(), BLDetailsTitleFactory.provideTitle(billOfLadingDetailsModule, arg0), sessionProvider.get(), billOfLadingApiProvider.get())));
          BillOfLadingDetailsActivity_MembersInjector.injectFileProviderHelper(instance, attachmentManagerProvider.get());
        })
        .put(BillOfLadingInviteParticipantActivity.class, () -> (BillOfLadingInviteParticipantActivityInjector.Factory) arg0 -> (BillOfLadingInviteParticipantActivityInjector) instance -> {
          BillOfLadingInviteModule billOfLadingInviteModule = new BillOfLadingInviteModule();
          // Title and subtitle are both read from arg0 and passed, with a new bill of lading
          // repository, to a view-model factory made for this screen alone.
          BillOfLadingInviteInjector.setViewModelFactory(instance, new BillOfLadingInviteParticipantViewModel.ViewModelFactory(applicationProvider.get(), BLInviteTitleFactory.provideTitle(billOfLadingInviteModule, arg0), BLInviteSubtitleFactory.provideSubtitle(billOfLadingInviteModule, arg0), billOfLadingApiProvider.get()));
        })
        .put(BillOfLadingsListFragment.class, () -> (BillOfLadingsListFragmentInjector.Factory) arg0 -> (BillOfLadingsListFragmentInjector) instance -> {
          // The shared view-model factory, plus an adapter built from arg0 through a new
          // BillOfLadingListModule.
          com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragmentInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragmentInjector.setAdapter(instance, BLListAdapterFactory.provideAdapter(new BillOfLadingListModule(), arg0));
        })
        .put(CalcAddRouteActivity.class, () -> (CalcAddRouteActivitySubcomponent.Builder2) arg0 -> (CalcAddRouteActivitySubcomponent) instance -> {
          CalculatorAddRouteModule calculatorAddRouteModule = new CalculatorAddRouteModule();
          // The available routes and the route adapter both come from arg0 through one
          // CalculatorAddRouteModule. The view-model factory is the shared one.
          CalcAddRouteActivityInjector.setAvailablePorts(instance, RoutesListFactory.provideRoutes(calculatorAddRouteModule, arg0));
          CalcAddRouteActivityInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          CalcAddRouteActivityInjector.setRouteAdapter(instance, AddRouteFactory.provideAddRoute(calculatorAddRouteModule, arg0));
        })
        .put(BlackListFragment.class, () -> (CalcDetailsSubcomponent.Builder2) arg0 -> (CalcDetailsSubcomponent) instance -> {
          // Fields are set by direct assignment, not through a setter class. Because this class
          // sits in another package, they must stay public or this line stops compiling.
          instance.viewModelFactory = appViewModelFactoryProvider.get();
          instance.adapter = ListEntryFactory.provideListPresenter(new ListPresenterModule(), arg0);
        })
        .put(CalcMainActivity.class, () -> (CalcMainActivitySubcomponent.Builder2) arg0 -> (CalcMainActivitySubcomponent) instance ->
            CalcMainActivityInjector.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(CalcMainFragment.class, () -> (CalcMainFragmentSubcomponent.Builder2) arg0 -> (CalcMainFragmentSubcomponent) instance -> {
          CalculatorMainModule calculatorMainModule = new CalculatorMainModule();
          // The cargoes and rotations adapters both come from arg0 through one
          // CalculatorMainModule, next to the shared view-model factory.
          CalcMainInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          CalcMainInjector.setCargoesAdapter(instance, MainPresenterFactory.provideMainPresenter(calculatorMainModule, arg0));
          CalcMainInjector.setRotationsAdapter(instance, RotationPresenterFactory.provideRotationPresenter(calculatorMainModule, arg0));
        })
        .put(CancelSubscriptionActivity.class, () -> (CancelSubscriptionActivitySubcomponent.Builder2) arg0 -> (CancelSubscriptionActivitySubcomponent) instance -> {
          // Gets a new dispatching injector, so objects it hosts can be injected, plus the shared
          // view-model factory.
          CancelSubscriptionActivityMembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          CancelSubscriptionActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        // This fragment has no injected member.
        .put(CancelSubscriptionStepTwoFragment.class, () -> (CancelSubscriptionStepTwoFragmentSubcomponent.Builder2) arg0 -> (CancelSubscriptionStepTwoFragmentSubcomponent) instance -> { })
        .put(CargoDescriptionFragment.class, () -> (CargoDescriptionFragmentSubcomponent.Builder2) arg0 -> (CargoDescriptionFragmentSubcomponent) instance ->
            AddCargoRequestModule_Injector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(CargoFilterController.class, () -> (CargoFiltersInjector.Factory) arg0 -> (CargoFiltersInjector) instance ->
            CargoFilterInjector.setViewModelFactory(instance, appViewModelFactoryWith(MainDeckCargoMultiFilterViewModel.class, CargoFilterViewModelFactory.create(applicationProvider, deckFilterTemplateApiProvider, CargoFilterTemplatesFactory.create(new CargoFilterArgs(), InstanceFactory.create(arg0))))))
        .put(CargoRequestActivity.class, () -> (CargoRequestActivityInjector.Factory) arg0 -> (CargoRequestActivityInjector) instance -> {
          // The request id is read from arg0 through a new CargoRequestActivityModule and fixed
          // into a view-model factory made for this screen, along with a new CargoRepository.
          com.bribevan.features.cargo_request_details.CargoRequestActivityInjector.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          com.bribevan.features.cargo_request_details.CargoRequestActivityInjector.setViewModelFactory(instance, new CargoRequestViewModel.CargoRequestViewModelFactory(applicationProvider.get(), CargoRequestTitleFactory.provideRequestId(new CargoRequestActivityModule(), arg0), cargoApiProvider.get()));
          com.bribevan.features.cargo_request_details.CargoRequestActivityInjector.setSession(instance, sessionProvider.get());
        })
        .put(CargoRequestDetailsFragment.class, () -> (CargoRequestDetailsInjector.Factory) arg0 -> (CargoRequestDetailsInjector) instance -> {
          // Only the Session and the attachment manager are injected; this fragment receives no
          // view-model factory.
          CargoRequestInjector.setSession(instance, sessionProvider.get());
          CargoRequestInjector.setFileProviderHelper(instance, attachmentManagerProvider.get());
        })
        .put(ChangePasswordFragment.class, () -> (ChangePasswordFragmentInjector.Factory) arg0 -> (ChangePasswordFragmentInjector) instance ->
            ViewModelFactoryInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(ChangePlanActivity.class, () -> (ChangePlanActivityInjector.Factory) arg0 -> (ChangePlanActivityInjector) instance ->
            ChangePlanActivityMembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(ChatDialogsFragment.class, () -> (ChatDialogsFragmentInjector.Factory) arg0 -> (ChatDialogsFragmentInjector) instance -> {
          ChatListModule chatListModule = new ChatListModule();
          // The adapter depends on the Session and arg0; the layout manager depends only on the
          // component Context, yet a new one is made for each injection. The chat sync utilities
          // are the cached instance.
          ListingFieldInjector.injectAdapter(instance, ChatPresenterFactory.provideChatPresenter(chatListModule, sessionProvider.get(), arg0));
          ListingFieldInjector.injectLayoutManager(instance, ChatLinearLayoutManagerFactory.provideChatLinearLayoutManager(chatListModule, contextProvider.get()));
          ListingFieldInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          ListingFieldInjector.injectChatSyncUtils(instance, chatSyncUtilsProvider.get());
        })
        .put(ChatMessagesActivity.class, () -> (ChatMessagesActivityInjector.Factory) arg0 -> (ChatMessagesActivityInjector) instance -> {
          ChatMessagesModule chatMessagesModule = new ChatMessagesModule();
          // The current user id is derived from the Session twice through the same
          // ChatMessagesModule, once for the adapter and once for the field. The layout manager is
          // built from the component Context.
          com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivityInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivityInjector.setChatSyncUtils(instance, chatSyncUtilsProvider.get());
          com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivityInjector.setAdapter(instance, ChatDialogFactory.provideChatDialog(chatMessagesModule, arg0, ChatStringFactory.provideCurrentUserId(chatMessagesModule, sessionProvider.get())));
          com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivityInjector.setSession(instance, sessionProvider.get());
          com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivityInjector.setLayoutManager(instance, ChatLayoutManagerFactory.provideChatLayoutManager(chatMessagesModule, contextProvider.get()));
          com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivityInjector.setCurrentUserId(instance, ChatStringFactory.provideCurrentUserId(chatMessagesModule, sessionProvider.get()));
        })
        .put(CommentsFragment.class, () -> (CommentsFragmentSubcomponent.Builder2) arg0 -> (CommentsFragmentSubcomponent) instance -> {
          VesselRatingArgs vesselRatingArgs = new VesselRatingArgs();
          // Members are set by direct assignment. One VesselRatingArgs reads the rating, rating
          // addition, comments and vessel id from arg0. The view-model factory gets no per-screen
          // value, only the Application and a new VesselRepositoryImpl.
          instance.session = sessionProvider.get();
          instance.viewModelFactory = new ShipRatingFragmentViewModel.ViewModelFactory(applicationProvider.get(), vesselRepositoryProvider.get());
          instance.rating = VesselRatingFactory.provideVesselRating(vesselRatingArgs, arg0);
          instance.ratingAddition = VesselRatingAdditionFactory.provideVesselRatingAddition(vesselRatingArgs, arg0);
          instance.comments = VesselCommentsFactory.provideVesselComments(vesselRatingArgs, arg0);
          instance.vesselId = VesselStringFactory.provideVesselString(vesselRatingArgs, arg0);
        })
        .put(ContractsListFragment.class, () -> (ContractsListFragmentInjector.Factory) arg0 -> (ContractsListFragmentInjector) instance -> {
          FilterFactory filterFactory = new FilterFactory();
          // The filter listener is built from arg0 twice, once per adapter; nothing here makes the
          // voyage and time contract adapters share one listener object. Both adapters also take
          // the component Context and arg0.
          DashboardFieldInjector.injectVoyageContractsAdapter(instance, FilterPresenterFactory.provideVoyageContractsAdapter(filterFactory, contextProvider.get(), arg0, FilterListenerFactory.provideFilterListener(filterFactory, arg0)));
          DashboardFieldInjector.injectTimeContractsAdapter(instance, FilterAdapterFactory.provideTimeContractsAdapter(filterFactory, contextProvider.get(), arg0, FilterListenerFactory.provideFilterListener(filterFactory, arg0)));
          DashboardFieldInjector.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
          DashboardFieldInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(CreateBLActivity.class, () -> (CreateBLActivityInjector.Factory) arg0 -> (CreateBLActivityInjector) instance -> {
          // Besides the Session, a new dispatching injector and the shared factory, the contract
          // id is whatever CreateBLTitleFactory.provideTitle returns for arg0.
          CreateBLActivity_MembersInjector.injectSession(instance, sessionProvider.get());
          CreateBLActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          CreateBLActivity_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          CreateBLActivity_MembersInjector.injectContractId(instance, CreateBLTitleFactory.provideTitle(new CreateBillOfLadingModule(), arg0));
        })
        .put(DebugActivity.class, () -> (DebugActivityInjector.Factory) arg0 -> (DebugActivityInjector) instance ->
            com.bribevan.features.debug.DebugActivityInjector.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(DefaultTermsFragment.class, () -> (DefaultTermsFragmentSubcomponent.Builder2) arg0 -> (DefaultTermsFragmentSubcomponent) instance -> {
          TimeTermsWithChangesArgs timeTermsWithChangesArgs = new TimeTermsWithChangesArgs();
          // The view model itself is injected, not a factory: DraftRecordFactory receives arg0 and
          // a factory built over the original and changed terms. The adapter is built from a
          // second read of those same terms.
          instance.viewModel = DraftRecordFactory.provideDraftRecord(timeTermsWithChangesArgs, arg0, new DefaultTermsViewModel.DefaultTermsViewModelFactory(applicationProvider.get(), timeTermsWithChangesArgs.getOriginalTerms(arg0), timeTermsWithChangesArgs.getChangedTerms(arg0), appDatabaseProvider.get()));
          instance.adapter = new DefaultTermsAdapter(timeTermsWithChangesArgs.getOriginalTerms(arg0), timeTermsWithChangesArgs.getChangedTerms(arg0));
        })
        .put(app.ui.standardterms.StandardTermsFragment.class, () -> (DrawerActivitySubcomponent.Factory) arg0 -> (DrawerActivitySubcomponent) instance -> {
          TimeTermsArgs timeTermsArgs = new TimeTermsArgs();
          // The view model is injected directly, made by DraftItemFactory from arg0 and a factory
          // over the terms. setStandardTerms runs after viewModel and adapter are set, with a
          // third read of the terms from arg0.
          instance.viewModel = DraftItemFactory.provideDraftItem(timeTermsArgs, arg0, new app.ui.standardterms.StandardTermsViewModel.Factory(applicationProvider.get(), timeTermsArgs.getTerms(arg0), appDatabaseProvider.get()));
          instance.adapter = DraftTermsFactory.provideDraftTerms(timeTermsArgs, arg0, timeTermsArgs.getTerms(arg0));
          instance.setStandardTerms(timeTermsArgs.getTerms(arg0));
        })
        .put(EditPositionActivity.class, () -> (EditPositionActivityInjector.Factory) arg0 -> (EditPositionActivityInjector) instance ->
            EditPositionInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(EditVesselActivity.class, () -> (EditVesselActivityInjector.Factory) arg0 -> (EditVesselActivityInjector) instance ->
            EditVesselFieldSetters.setViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(EditVoyageOfferPortActivity.class, () -> (EditVoyageOfferPortActivitySubcomponent.Factory) arg0 -> (EditVoyageOfferPortActivitySubcomponent) instance ->
            EditVoyageOfferPortInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(FiltersActivity.class, () -> (FiltersActivitySubcomponent.Builder2) arg0 -> (FiltersActivitySubcomponent) instance ->
            FiltersActivityInjector.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(FreeTrialActivity.class, () -> (FreeTrialActivitySubcomponent.Builder2) arg0 -> (FreeTrialActivitySubcomponent) instance ->
            FreeTrialActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(FreightOfferViewerActivity.class, () -> (FreightOfferViewerActivitySubcomponent.Builder2) arg0 -> (FreightOfferViewerActivitySubcomponent) instance ->
            FreightOfferViewerFieldSetters.setViewModelFactory(instance, new FreightOfferViewerViewModel.ViewModelFactory(applicationProvider.get(), MyVesselFreightRequestFactory.readVesselFreightRequest(new FreightOfferIntentReader(), arg0), cargoApiProvider.get())))
        .put(FreightOffersListFragment.class, () -> (FreightOffersListFragmentSubcomponent.Builder2) arg0 -> (FreightOffersListFragmentSubcomponent) instance -> {
          // The shared view-model factory and the cached broadcast manager; nothing is read from
          // arg0.
          FreightOffersListFragmentSetters.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          FreightOffersListFragmentSetters.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(FreightRequestActivity.class, () -> (FreightRequestActivitySubcomponent.Builder2) arg0 -> (FreightRequestActivitySubcomponent) instance ->
            FreightRequestActivityInjector.setDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(FreightRequestFragment.class, () -> (FreightRequestFragmentSubcomponent.Builder2) arg0 -> (FreightRequestFragmentSubcomponent) instance -> {
          FreightRequestItemArgs freightRequestItemArgs = new FreightRequestItemArgs();
          // The vessel list is read from arg0 twice, for the vessel member and for the view-model
          // factory, while the cargo response is read once.
          FreightRequestFragmentInjector.setSession(instance, sessionProvider.get());
          FreightRequestFragmentInjector.setVessel(instance, FreightRequestDetailsListFactory.provideFreightRequestDetailsList(freightRequestItemArgs, arg0));
          FreightRequestFragmentInjector.setCargoResponse(instance, FreightRequestDetailsFactory.provideFreightRequestDetails(freightRequestItemArgs, arg0));
          FreightRequestFragmentInjector.setViewModelFactory(instance, new FreightRequestViewModel.FreightRequestViewModelFactory(applicationProvider.get(), FreightRequestDetailsListFactory.provideFreightRequestDetailsList(freightRequestItemArgs, arg0), vesselRepositoryProvider.get()));
        })
        .put(BatchFreightRequestFragment.class, () -> (FreightRequestInjector.Factory) arg0 -> (FreightRequestInjector) instance -> {
          FreightRequestListArgs freightRequestListArgs = new FreightRequestListArgs();
          // Same shape as the single freight request screen but with lists: the request and the
          // vessel list are each read twice from arg0, once for a member and once for the
          // view-model factory.
          FreightRequestMembersInjector.setSession(instance, sessionProvider.get());
          FreightRequestMembersInjector.setVessels(instance, FreightRequestListFactory.provideFreightRequestList(freightRequestListArgs, arg0));
          FreightRequestMembersInjector.setCargoResponse(instance, app.args.freightrequest.FreightRequestFactory.provideFreightRequest(freightRequestListArgs, arg0));
          FreightRequestMembersInjector.setViewModelFactory(instance, new BatchFreightRequestViewModel.ViewModelFactory(applicationProvider.get(), app.args.freightrequest.FreightRequestFactory.provideFreightRequest(freightRequestListArgs, arg0), FreightRequestListFactory.provideFreightRequestList(freightRequestListArgs, arg0), vesselRepositoryProvider.get()));
        })
        .put(GraphqlActivity.class, () -> (GraphqlActivitySubcomponent.Builder2) arg0 -> (GraphqlActivitySubcomponent) instance ->
            GraphqlActivityInjector.setDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(GraphqlFragment.class, () -> (GraphqlFragmentSubcomponent.Builder2) arg0 -> (GraphqlFragmentSubcomponent) instance ->
            GraphqlInjector.setViewModelFactory(instance, new GraphqlViewModel.GraphqlViewModelFactory(applicationProvider.get(), GraphqlStringFactory.provideGraphqlString(new GraphqlPathArgs(), arg0), bribeVanApiProvider.get())))
        .put(HomeFragment.class, () -> (HomeFragmentSubcomponent.Builder2) arg0 -> (HomeFragmentSubcomponent) instance -> {
          // setHomeService receives the Session. The preferences and the view-model factory are
          // the shared instances.
          HomeInjector.setHomeService(instance, sessionProvider.get());
          HomeInjector.setSharedPreferences(instance, sharedPreferencesProvider.get());
          HomeInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(LimitedAccessNotificationFragment.class, () -> (LimitedAccessNotificationFragmentSubcomponent.Builder2) arg0 -> (LimitedAccessNotificationFragmentSubcomponent) instance ->
            LimitedAccessNotificationFragmentMembersInjector.injectSessionManager(instance, sessionProvider.get()))
        .put(LoadingDischargingRateFragment.class, () -> (LoadingDischargingRateFragmentSubcomponent.Builder2) arg0 -> (LoadingDischargingRateFragmentSubcomponent) instance -> {
          SpinnerAdapterModule spinnerAdapterModule = new SpinnerAdapterModule();
          // All four spinner adapters come from one SpinnerAdapterModule and the component
          // Context, so none depends on the fragment. The view-model factory is the shared one.
          AddCargoRequestAdapters_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          AddCargoRequestAdapters_MembersInjector.injectDimensionAdapter(instance, RateDimensionArrayAdapterFactory.createRateDimensionAdapter(spinnerAdapterModule, contextProvider.get()));
          AddCargoRequestAdapters_MembersInjector.injectSpeedAdapter(instance, RateSpeedArrayAdapterFactory.createRateSpeedAdapter(spinnerAdapterModule, contextProvider.get()));
          AddCargoRequestAdapters_MembersInjector.injectAbbreviationAdapter(instance, DbItemArrayAdapterFactory.createRateAbbreviationAdapter(spinnerAdapterModule, contextProvider.get()));
          AddCargoRequestAdapters_MembersInjector.injectTermAdapter(instance, RateTermArrayAdapterFactory.createRateTermAdapter(spinnerAdapterModule, contextProvider.get()));
        })
        .put(MainActivity.class, () -> (MainActivitySubcomponent.Builder2) arg0 -> (MainActivitySubcomponent) instance -> {
          // setHomeService takes the Session and setHomeStore the dark theme preferences. The
          // analytics object is requested again on each injection from a new
          // FirebaseAnalyticsHelper, the Context and the Session.
          MainActivityInjector.setHomeService(instance, sessionProvider.get());
          MainActivityInjector.setHomeStore(instance, darkThemePreferencesProvider.get());
          MainActivityInjector.setSharedPreferences(instance, sharedPreferencesProvider.get());
          MainActivityInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          MainActivityInjector.setDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          MainActivityInjector.setFirebaseAnalytics(instance, FirebaseAnalyticsFactory.provideFirebaseAnalytics(new FirebaseAnalyticsHelper(), contextProvider.get(), sessionProvider.get()));
        })
        .put(MainDeckFragment.class, () -> (MainDeckFragmentInjector.Factory) arg0 -> (MainDeckFragmentInjector) instance -> {
          // Gets the dark theme preferences, the shared view-model factory and the Session;
          // nothing is read from arg0.
          com.bribevan.features.main_deck.MainDeckFragmentInjector.setPreferences(instance, darkThemePreferencesProvider.get());
          com.bribevan.features.main_deck.MainDeckFragmentInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          com.bribevan.features.main_deck.MainDeckFragmentInjector.setSession(instance, sessionProvider.get());
        })
        .put(MembersFragment.class, () -> (MembersFragmentInjector.Factory) arg0 -> (MembersFragmentInjector) instance ->
            instance.session = sessionProvider.get())
        .put(MembersListFragment.class, () -> (MembersListFragmentInjector.Factory) arg0 -> (MembersListFragmentInjector) instance -> {
          ParticipantsModule participantsModule = new ParticipantsModule();
          // The participant list is read from arg0 and handed, with arg0 and the Session, to the
          // presenter. Here the company id for the view-model factory comes from arg0, whereas the
          // bank account screen reads it from the Session.
          instance.session = sessionProvider.get();
          instance.adapter = ParticipantsFactory.provideParticipantsPresenter(participantsModule, arg0, ParticipantListFactory.provideParticipants(participantsModule, arg0), sessionProvider.get());
          instance.viewModelFactory = new MembersListViewModel.Factory(applicationProvider.get(), SettingsKeyStringFactory.provideCompanyId(participantsModule, arg0), bankAccountApiProvider.get());
        })
        .put(MessagingService.class, () -> (MessagingServiceInjector.Factory) arg0 -> (MessagingServiceInjector) instance -> {
          // Services go through the same map as screens. This one receives only the Session and
          // the shared preferences.
          com.bribevan.services.MessagingServiceInjector.setSession(instance, sessionProvider.get());
          com.bribevan.services.MessagingServiceInjector.setPreferences(instance, sharedPreferencesProvider.get());
        })
        .put(MyCargoRequestActivity.class, () -> (MyCargoRequestActivityInjector.Factory) arg0 -> (MyCargoRequestActivityInjector) instance -> {
          // The request id read from arg0 is fixed into a view-model factory made for this screen.
          // The activity also gets a new dispatching injector and the cached broadcast manager.
          com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivityInjector.setDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivityInjector.setViewModelFactory(instance, new MyCargoRequestViewModel.Factory(applicationProvider.get(), MyCargoRequestStringFactory.provideMyCargoRequestString(new MyCargoRequestIntentReader(), arg0), cargoApiProvider.get()));
          com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivityInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(CargoCommentsFragment.class, () -> (MyCargoRequestDetailsSubcomponent.Builder2) arg0 -> (MyCargoRequestDetailsSubcomponent) instance -> {
          CargoRequestModule cargoRequestModule = new CargoRequestModule();
          // Cargo id and comments come from arg0 through one CargoRequestModule. The comments
          // view-model factory takes no per-screen value.
          CargoDetailsInjector.setCargoId(instance, CargoRequestStringFactory.provideCargoRequestString(cargoRequestModule, arg0));
          CargoDetailsInjector.setComments(instance, cargoRequestModule.provideComments(arg0));
          CargoDetailsInjector.setSession(instance, sessionProvider.get());
          CargoDetailsInjector.setViewModelFactory(instance, new CargoCommentsFragmentViewModel.ViewModelFactory(applicationProvider.get(), cargoApiProvider.get()));
        })
        .put(MyCargoDetailsFragment.class, () -> (MyCargoRequestMainInjector.Factory) arg0 -> (MyCargoRequestMainInjector) instance -> {
          // The cargo details response is read from arg0; the other three members are shared
          // instances.
          CargoDetailsViewModelInjector.setMonitorCargoDetailsResponse(instance, MyCargoDetailsFactory.provideMyCargoDetails(new CargoDetailsArgs(), arg0));
          CargoDetailsViewModelInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          CargoDetailsViewModelInjector.setFileProviderHelper(instance, attachmentManagerProvider.get());
          CargoDetailsViewModelInjector.setSession(instance, sessionProvider.get());
        })
        .put(MyCargoRequestsListFragment.class, () -> (MyCargoRequestsListFragmentInjector.Factory) arg0 -> (MyCargoRequestsListFragmentInjector) instance -> {
          // The shared view-model factory and the cached broadcast manager, with nothing read from
          // arg0.
          com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListFragmentInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get());
          com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListFragmentInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(MyTimeChartersListFragment.class, () -> (MyTimeChartersListFragmentInjector.Factory) arg0 -> (MyTimeChartersListFragmentInjector) instance -> {
          // Like the cargo requests list: the shared view-model factory and the cached broadcast
          // manager only.
          MyTimeChartersListFragmentMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          MyTimeChartersListFragmentMembersInjector.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(MyVesselPositionsListFragment.class, () -> (MyVesselPositionsListFragmentInjector.Factory) arg0 -> (MyVesselPositionsListFragmentInjector) instance -> {
          VesselFragmentArgs vesselFragmentArgs = new VesselFragmentArgs();
          // The vessel id read from arg0 is fixed into the positions view-model factory, and the
          // positions adapter also comes from arg0. Both fields are assigned directly, so they
          // must stay public.
          instance.viewModelFactory = new MyVesselPositionsListViewModel.ViewModelFactory(applicationProvider.get(), VesselNameFactory.provideVesselId(vesselFragmentArgs, arg0), vesselRepositoryProvider.get());
          instance.positionsAdapter = VesselModelFactory.providePositionsAdapter(vesselFragmentArgs, arg0);
        })
        .put(MyVesselsFragment.class, () -> (MyVesselsFragmentInjector.Factory) arg0 -> (MyVesselsFragmentInjector) instance -> {
          // The adapter is built from arg0 through a new FragmentAdapterFactory. Session,
          // attachment manager and the summary view-model factory are shared instances.
          SummaryFieldInjector.injectMyVesselsAdapter(instance, app.args.vesselfreight.FreightRequestFactory.createListAdapter(new FragmentAdapterFactory(), arg0));
          SummaryFieldInjector.injectSession(instance, sessionProvider.get());
          SummaryFieldInjector.injectAttachmentManager(instance, attachmentManagerProvider.get());
          SummaryFieldInjector.injectSummaryViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(NeedConfirmEmailActivity.class, () -> (NeedConfirmEmailActivitySubcomponent.Factory) arg0 -> (NeedConfirmEmailActivitySubcomponent) instance -> {
          // injectDependency receives the Session; the view-model factory is the shared one.
          NeedConfirmEmailActivity_MembersInjector.injectDependency(instance, sessionProvider.get());
          NeedConfirmEmailActivity_MembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(NeedSubscribeActivity.class, () -> (NeedSubscribeActivitySubcomponent.Builder2) arg0 -> (NeedSubscribeActivitySubcomponent) instance -> {
          // The invoice e-mails adapter is a new EmailListAdapter over the component Context and
          // Session on each injection. The other four members are shared instances.
          NeedSubscribeActivityMembersInjector.injectSession(instance, sessionProvider.get());
          NeedSubscribeActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
          NeedSubscribeActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          NeedSubscribeActivityMembersInjector.injectFileProviderHelper(instance, attachmentManagerProvider.get());
          NeedSubscribeActivityMembersInjector.injectInvoiceEmailsAdapter(instance, new com.bribevan.features.subscribe.need_subscribe.EmailListAdapter(contextProvider.get(), sessionProvider.get()));
        })
        .put(OfferSummaryFragment.class, () -> (OfferViewerActivitySubcomponent.Factory) arg0 -> (OfferViewerActivitySubcomponent) instance -> {
          OfferViewerMainArgs offerViewerMainArgs = new OfferViewerMainArgs();
          // The offer response is read from arg0 twice. The view model itself is injected, made by
          // ViewerDetailFactory from arg0 and a factory built over that response.
          OfferViewerPresenterInjector.setOffer(instance, ViewerOfferResponseFactory.provideViewerOfferResponse(offerViewerMainArgs, arg0));
          OfferViewerPresenterInjector.setViewModel(instance, ViewerDetailFactory.provideViewerDetail(offerViewerMainArgs, arg0, new TimeCharterOfferViewerMainViewModel.MainViewModelFactory(applicationProvider.get(), ViewerOfferResponseFactory.provideViewerOfferResponse(offerViewerMainArgs, arg0), timeCharterOfferRepositoryProvider.get())));
          OfferViewerPresenterInjector.setSession(instance, sessionProvider.get());
        })
        .put(OfferViewerFragment.class, () -> (OfferViewerFragmentSubcomponent.Builder2) arg0 -> (OfferViewerFragmentSubcomponent) instance -> {
          // The bids response comes from arg0 through a new BidArgsReader. It reaches the
          // view-model factory with a new offer repository and the database.
          VoyageOfferViewerPresenterInjector.setSession(instance, sessionProvider.get());
          VoyageOfferViewerPresenterInjector.setViewModelFactory(instance, new com.bribevan.features.voyage_offer.offer_viewer.summary.VoyageOfferViewerViewModel.OfferViewerViewModelFactory(applicationProvider.get(), BidsResponseProvider.provideBidsResponse(new BidArgsReader(), arg0), offerRepositoryProvider.get(), appDatabaseProvider.get()));
        })
        .put(PayByCardActivity.class, () -> (PayByCardActivitySubcomponent.Builder2) arg0 -> (PayByCardActivitySubcomponent) instance ->
            PayByCardActivityMembersInjector.injectViewModelFactory(instance, new PayByCardViewModel.PayByCardViewModelFactory(applicationProvider.get(), PayPeriodFactory.providePayPeriod(new PayPeriodModule(), arg0), subscriptionApiProvider.get())))
        .put(PlaneCardFragment.class, () -> (PlaneCardFragmentSubcomponent.Builder2) arg0 -> (PlaneCardFragmentSubcomponent) instance ->
            PlanCardMembersInjector.injectDependency(instance, asyncLayoutInflaterProvider.get()))
        .put(PortAndDatesFragment.class, () -> (PortAndDatesFragmentSubcomponent.Builder2) arg0 -> (PortAndDatesFragmentSubcomponent) instance -> {
          AddCargoRequestModule addCargoRequestModule = new AddCargoRequestModule();
          // The port-and-dates model is read from arg0 twice. The first read is turned into a port
          // by the module and passed to the view-model factory; the second becomes the model
          // member.
          AddCargoRequestScreen_MembersInjector.injectViewModelFactory(instance, new com.bribevan.features.add_cargo_request.ports.PortViewModel.PortViewModelFactory(applicationProvider.get(), addCargoRequestModule.providePort(AddCargoRequestFactory.providePortAndDatesModel(addCargoRequestModule, arg0)), portRepositoryProvider.get()));
          AddCargoRequestScreen_MembersInjector.injectModel(instance, AddCargoRequestFactory.providePortAndDatesModel(addCargoRequestModule, arg0));
        })
        .put(PortDetailsFragment.class, () -> (PortDetailsFragmentSubcomponent.Builder2) arg0 -> (PortDetailsFragmentSubcomponent) instance -> {
          PortDetailsArgs portDetailsArgs = new PortDetailsArgs();
          // Port id and the show-as-changed flag are both read from arg0 through one
          // PortDetailsArgs. The layout inflater is the shared cached one.
          PortInfoFragmentSetters.setAsyncLayoutInflater(instance, asyncLayoutInflaterProvider.get());
          PortInfoFragmentSetters.setSession(instance, sessionProvider.get());
          PortInfoFragmentSetters.setViewModelFactory(instance, new PortDetailsViewModel.Factory(applicationProvider.get(), PortDetailsStringFactory.readPortId(portDetailsArgs, arg0), portRepositoryProvider.get()));
          PortInfoFragmentSetters.setShowAsChanged(instance, portDetailsArgs.readShowAsChanged(arg0));
        })
        .put(PortInfoActivity.class, () -> (PortInfoActivitySubcomponent.Builder2) arg0 -> (PortInfoActivitySubcomponent) instance ->
            PortInfoActivityFieldSetters.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(PortsListFragment.class, () -> (PortsListFragmentSubcomponent.Builder2) arg0 -> (PortsListFragmentSubcomponent) instance -> {
          // The adapter is built from arg0 through a new PortsListAdapterFactory, next to the
          // shared view-model factory.
          PortsListFragmentSetters.setAdapter(instance, PortsListPresenterFactory.createPortsListAdapter(new PortsListAdapterFactory(), arg0));
          PortsListFragmentSetters.setViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(ProfileFragment.class, () -> (ProfileFragmentSubcomponent.Builder2) arg0 -> (ProfileFragmentSubcomponent) instance -> {
          ChatModule chatModule = new ChatModule();
          // The user phones and company phones adapters each take a listener built from arg0. The
          // company e-mails adapter and the profile come from the Session only. All four go
          // through one ChatModule.
          ProfileFieldInjector.injectProfileViewModelFactory(instance, appViewModelFactoryProvider.get());
          ProfileFieldInjector.injectSession(instance, sessionProvider.get());
          ProfileFieldInjector.injectUserPhonesAdapter(instance, ProfileQueryAltResultFactory.provideChatLayout(chatModule, contextProvider.get(), ProfileQueryAltFactory.provideFragmentListener(chatModule, arg0)));
          ProfileFieldInjector.injectCompanyPhonesAdapter(instance, ProfileQueryResultFactory.provideChatController(chatModule, contextProvider.get(), ProfileQueryFactory.provideChatListener(chatModule, arg0)));
          ProfileFieldInjector.injectCompanyEmailsAdapter(instance, DeviceInfoFactory.provideChatView(chatModule, contextProvider.get(), sessionProvider.get()));
          ProfileFieldInjector.injectProfile(instance, ProfileResponseFactory.provideProfile(chatModule, sessionProvider.get()));
        })
        .put(ReceivedTimeChartersListFragment.class, () -> (ReceivedTimeChartersListFragmentSubcomponent.Builder2) arg0 -> (ReceivedTimeChartersListFragmentSubcomponent) instance -> {
          // The shared view-model factory and the cached broadcast manager, with nothing read from
          // arg0.
          ReceivedTimeChartersListFragmentMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          ReceivedTimeChartersListFragmentMembersInjector.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(RecommendedCargoesActivity.class, () -> (RecommendedCargoesActivityInjector.Factory) arg0 -> (RecommendedCargoesActivityInjector) instance ->
            RecommendedCargoesFieldSetters.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(RecommendedCargoesFragment.class, () -> (RecommendedCargoesMainInjector.Factory) arg0 -> (RecommendedCargoesMainInjector) instance -> {
          VesselMonitorArgs vesselMonitorArgs = new VesselMonitorArgs();
          // The vessel response is read from arg0 twice, for the vessel member and for the
          // view-model factory, which also takes a new MonitorRepository.
          RecommendedCargoesMainFragmentSetters.setVessel(instance, VesselResponseFactory.readVesselResponse(vesselMonitorArgs, arg0));
          RecommendedCargoesMainFragmentSetters.setSession(instance, sessionProvider.get());
          RecommendedCargoesMainFragmentSetters.setPreferences(instance, darkThemePreferencesProvider.get());
          RecommendedCargoesMainFragmentSetters.setViewModelFactory(instance, new RecommendedCargoesViewModel.ViewModelFactory(applicationProvider.get(), VesselResponseFactory.readVesselResponse(vesselMonitorArgs, arg0), monitorApiProvider.get()));
        })
        .put(RecommendedVesselsActivity.class, () -> (RecommendedVesselsActivityInjector.Factory) arg0 -> (RecommendedVesselsActivityInjector) instance ->
            RecommendedVesselsFieldSetters.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(RecommendedVesselsFragment.class, () -> (RecommendedVesselsListInjector.Factory) arg0 -> (RecommendedVesselsListInjector) instance -> {
          CargoMonitorArgs cargoMonitorArgs = new CargoMonitorArgs();
          // Mirrors the recommended cargoes screen: the cargo response is read from arg0 twice,
          // for the member and for the view-model factory.
          RecommendedVesselsFragmentSetters.setCargoResponse(instance, CargoResponseFactory.readCargoResponse(cargoMonitorArgs, arg0));
          RecommendedVesselsFragmentSetters.setSession(instance, sessionProvider.get());
          RecommendedVesselsFragmentSetters.setPreferences(instance, darkThemePreferencesProvider.get());
          RecommendedVesselsFragmentSetters.setViewModelFactory(instance, new RecommendedVesselsViewModel.ViewModelFactory(applicationProvider.get(), CargoResponseFactory.readCargoResponse(cargoMonitorArgs, arg0), monitorApiProvider.get()));
        })
        .put(AreaMapFragment.class, () -> (RegionDetailsInjector.Factory) arg0 -> (RegionDetailsInjector) instance ->
            AreaMapFragmentSetters.setAreaDetails(instance, AreaDetailsFactory.provideAreaDetails(new AreaDetailsArgsModule(), arg0)))
        .put(RegionsListFragment.class, () -> (RegionsListFragmentInjector.Factory) arg0 -> (RegionsListFragmentInjector) instance -> {
          RegionModule regionModule = new RegionModule();
          // Both region adapters come from arg0 through one RegionModule. All three fields are
          // assigned directly, so they must stay public.
          instance.viewModelFactory = appViewModelFactoryProvider.get();
          instance.publicRegionsAdapter = AreaSelectionFactory.providePresenter(regionModule, arg0);
          instance.myRegionsAdapter = AreaSelectionAltFactory.provideListPresenter(regionModule, arg0);
        })
        .put(ResetPasswordFragment.class, () -> (ResetPasswordFragmentInjector.Factory) arg0 -> (ResetPasswordFragmentInjector) instance ->
            DetailsViewModelFactoryInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectAccountNameActivity.class, () -> (SelectAccountNameActivityInjector.Factory) arg0 -> (SelectAccountNameActivityInjector) instance ->
            com.bribevan.features.my_cargo_requests.details.main.SelectAccountNameActivityInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectCargoActivity.class, () -> (SelectCargoActivityInjector.Factory) arg0 -> (SelectCargoActivityInjector) instance -> {
          CargoModule cargoModule = new CargoModule();
          // isCargoEnabled is called twice on the dark theme preferences. Its result both styles
          // the adapter and sets the dark style flag.
          SelectCargoActivityFieldSetters.setAdapter(instance, SelectCargoPageAdapterFactory.provideCargoAdapter(cargoModule, arg0, cargoModule.isCargoEnabled(darkThemePreferencesProvider.get())));
          SelectCargoActivityFieldSetters.setDarkStyle(instance, cargoModule.isCargoEnabled(darkThemePreferencesProvider.get()));
          SelectCargoActivityFieldSetters.setViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(SelectCargoNameActivity.class, () -> (SelectCargoNameActivityInjector.Factory) arg0 -> (SelectCargoNameActivityInjector) instance ->
            SelectCargoNameActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectCityActivity.class, () -> (SelectCityActivityInjector.Factory) arg0 -> (SelectCityActivityInjector) instance ->
            SelectCityActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectCompanyActivity.class, () -> (SelectCompanyActivityInjector.Factory) arg0 -> (SelectCompanyActivityInjector) instance ->
            SelectCompanyActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectPortOrRegionActivity.class, () -> (SelectPortOrRegionActivityInjector.Factory) arg0 -> (SelectPortOrRegionActivityInjector) instance -> {
          // The shared view-model factory and a presenter built from arg0 and the Session over a
          // new module.
          SelectPortOrRegionActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          SelectPortOrRegionActivityMembersInjector.injectAdapter(instance, SelectPortOrRegionFactory.providePresenter(new SelectPortOrRegionModule(), arg0, sessionProvider.get()));
        })
        .put(SelectPortOrRegionWithDistanceActivity.class, () -> (SelectPortOrRegionWithDistanceActivityInjector.Factory) arg0 -> (SelectPortOrRegionWithDistanceActivityInjector) instance -> {
          // The presenter is built from arg0 and the Session over a new module, next to the shared
          // view-model factory.
          SelectPortOrRegionWithDistanceActivityMembersInjector.injectAdapter(instance, SelectPortOrRegionWithDistanceFactory.providePresenter(new SelectPortOrRegionWithDistanceModule(), arg0, sessionProvider.get()));
          SelectPortOrRegionWithDistanceActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(SelectPortOrRegionWithDistanceAndDaysActivity.class, () -> (SelectPortOrRegionWithDistanceAndDaysActivityInjector.Factory) arg0 -> (SelectPortOrRegionWithDistanceAndDaysActivityInjector) instance -> {
          // The distance-and-days variant is wired like its two siblings: shared view-model
          // factory and a presenter from arg0 and the Session.
          SelectPortOrRegionWithDistanceAndDaysActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          SelectPortOrRegionWithDistanceAndDaysActivityMembersInjector.injectAdapter(instance, SelectPortOrRegionWithDistanceAndDaysFactory.providePresenter(new SelectPortOrRegionWithDistanceAndDaysModule(), arg0, sessionProvider.get()));
        })
        .put(SelectShipActivity.class, () -> (SelectShipActivitySubcomponent.Factory) arg0 -> (SelectShipActivitySubcomponent) instance ->
            SelectShipActivityFieldSetters.setViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectTermsActivity.class, () -> (SelectTermsActivitySubcomponent.Builder2) arg0 -> (SelectTermsActivitySubcomponent) instance ->
            SelectTermsActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectTimeTermsActivity.class, () -> (SelectTimeTermsActivitySubcomponent.Builder2) arg0 -> (SelectTimeTermsActivitySubcomponent) instance ->
            SelectTimeTermsActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SelectVesselActivity.class, () -> (SelectVesselActivitySubcomponent.Builder2) arg0 -> (SelectVesselActivitySubcomponent) instance -> {
          SelectVesselModule selectVesselModule = new SelectVesselModule();
          // isVesselEnabled is called twice on the dark theme preferences. Its result both styles
          // the adapter and sets the dark style flag, as on the cargo selection screen.
          SelectVesselActivityMembersInjector.injectAdapter(instance, SelectVesselFactory.provideSelectVesselPresenter(selectVesselModule, arg0, selectVesselModule.isVesselEnabled(darkThemePreferencesProvider.get())));
          SelectVesselActivityMembersInjector.injectUseDarkStyle(instance, selectVesselModule.isVesselEnabled(darkThemePreferencesProvider.get()));
          SelectVesselActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(PortAmendFragment.class, () -> (SignAmendActivitySubcomponent.Factory) arg0 -> (SignAmendActivitySubcomponent) instance ->
            BillOfLadingAmendInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SignInFragment.class, () -> (SignInFragmentSubcomponent.Builder2) arg0 -> (SignInFragmentSubcomponent) instance ->
            ListViewModelFactoryInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SignUpFragment.class, () -> (SignUpFragmentSubcomponent.Builder2) arg0 -> (SignUpFragmentSubcomponent) instance -> {
          ChatDialogModule chatDialogModule = new ChatDialogModule();
          // Same three adapters as the profile screen, but the e-mails adapter takes only the
          // Context, not the Session. The two phone adapters take listeners built from arg0.
          FooterFieldInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          FooterFieldInjector.injectUserPhonesAdapter(instance, ProfileResultLegacyFactory.provideDetailController(chatDialogModule, contextProvider.get(), ProfileQueryLegacyFactory.provideDetailListener(chatDialogModule, arg0)));
          FooterFieldInjector.injectCompanyPhonesAdapter(instance, ProfileResultProviderFactory.provideSearchController(chatDialogModule, contextProvider.get(), ProfileQueryProviderFactory.provideSearchListener(chatDialogModule, arg0)));
          FooterFieldInjector.injectCompanyEmailsAdapter(instance, DeviceInfoProviderFactory.provideEmptyChatView(chatDialogModule, contextProvider.get()));
        })
        .put(SocketService.class, () -> (SocketServiceSubcomponent.Builder2) arg0 -> (SocketServiceSubcomponent) instance -> {
          // Session, notification helper, chat sync utilities and broadcast manager are all cached
          // instances. This is the only injector that reads the notification helper.
          SocketServiceInjector.setSession(instance, sessionProvider.get());
          SocketServiceInjector.setNotificationUtils(instance, notificationHelperProvider.get());
          SocketServiceInjector.setChatSyncUtils(instance, chatSyncUtilsProvider.get());
          SocketServiceInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(SplashScreenActivity.class, () -> (SplashScreenActivitySubcomponent.Builder2) arg0 -> (SplashScreenActivitySubcomponent) instance -> {
          // Shared view-model factory and the cached preferences; nothing from arg0.
          SplashScreenActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          SplashScreenActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
        })
        .put(com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment.class, () -> (StandardTermsFragmentSubcomponent.Builder2) arg0 -> (StandardTermsFragmentSubcomponent) instance -> {
          TermsArgsReader termsArgsReader = new TermsArgsReader();
          // The request terms list, the saved terms list and the adapter all come from arg0
          // through one TermsArgsReader. The view-model factory also takes the database.
          VoyageOfferDetailsInjector.setViewModelFactory(instance, new com.bribevan.features.voyage_offer.request.select_terms.StandardTermsViewModel.ViewModelFactory(applicationProvider.get(), appDatabaseProvider.get(), RequestTermsListProvider.provideRequestTermsList(termsArgsReader, arg0), SavedTermsListProvider.provideSavedTermsList(termsArgsReader, arg0)));
          VoyageOfferDetailsInjector.setAdapter(instance, RequestDetailsProvider.provideSelectTermsAdapter(termsArgsReader, arg0));
        })
        .put(StripeCheckoutActivity.class, () -> (StripeCheckoutActivityInjector.Factory) arg0 -> (StripeCheckoutActivityInjector) instance ->
            StripeCheckoutActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SubscriptionActivity.class, () -> (SubscriptionActivityInjector.Factory) arg0 -> (SubscriptionActivityInjector) instance ->
            SubscriptionActivityMembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject()))
        .put(SubscriptionDetailsFragment.class, () -> (SubscriptionDetailsFragmentInjector.Factory) arg0 -> (SubscriptionDetailsFragmentInjector) instance -> {
          // The ephemeral key provider is a new MyEphemeralKeyProvider over a new
          // SubscribeRepository on each injection. The inflater is the shared cached one.
          SubscriptionDetailsFragmentMembersInjector.injectDependency(instance, asyncLayoutInflaterProvider.get());
          SubscriptionDetailsFragmentMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          SubscriptionDetailsFragmentMembersInjector.injectEphemeralKeyProvider(instance, new MyEphemeralKeyProvider(subscriptionApiProvider.get()));
        })
        .put(SubscriptionFragment.class, () -> (SubscriptionFragmentInjector.Factory) arg0 -> (SubscriptionFragmentInjector) instance -> {
          // The history adapter comes from a new PayByCardModule without arg0, so it holds no
          // per-screen value. Both fields are assigned directly.
          instance.viewModelFactory = appViewModelFactoryProvider.get();
          instance.historyAdapter = InvoiceFactory.providePayByCardPresenter(new PayByCardModule());
        })
        .put(ChooseSubscriptionPlanFragment.class, () -> (SubscriptionHelperInjector.Factory) arg0 -> (SubscriptionHelperInjector) instance ->
            SubscriptionMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(SuggestImproveSubscriptionActivity.class, () -> (SuggestImproveSubscriptionActivityInjector.Factory) arg0 -> (SuggestImproveSubscriptionActivityInjector) instance -> {
          // A new dispatching injector for the objects it hosts, and the shared view-model
          // factory.
          SuggestImproveSubscriptionActivityMembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          SuggestImproveSubscriptionActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
        })
        .put(TermDetailsActivity.class, () -> (TermDetailsActivityInjector.Factory) arg0 -> (TermDetailsActivityInjector) instance -> {
          TermDetailsActivityMembersInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          // The terms link is read from arg0 through a new TermDetailsModule, alongside the shared
          // view-model factory.
          TermDetailsActivityMembersInjector.injectTermsLink(instance, TermDetailsStringFactory.provideTermLink(new TermDetailsModule(), arg0));
        })
        .put(app.terms.TermsFragment.class, () -> (TermsFragmentInjector.Factory) arg0 -> (TermsFragmentInjector) instance -> {
          StandardTermsWithChangesArgs standardTermsWithChangesArgs = new StandardTermsWithChangesArgs();
          // The adapter and the view-model factory each read the original and changed terms from
          // arg0 anew. The view model itself is injected through FixtureRecordFactory.
          instance.adapter = new TermsAdapter(standardTermsWithChangesArgs.getOriginalTerms(arg0), standardTermsWithChangesArgs.getChangedTerms(arg0));
          instance.viewModel = FixtureRecordFactory.provideFixtureRecord(standardTermsWithChangesArgs, arg0, new app.terms.TermsViewModel.TermsViewModelFactory(applicationProvider.get(), appDatabaseProvider.get(), standardTermsWithChangesArgs.getOriginalTerms(arg0), standardTermsWithChangesArgs.getChangedTerms(arg0)));
        })
        .put(TimeCharterContractDetailsActivity.class, () -> (TimeCharterContractDetailsActivityInjector.Factory) arg0 -> (TimeCharterContractDetailsActivityInjector) instance -> {
          TimeCharterIntentReader timeCharterIntentReader = new TimeCharterIntentReader();
          // The contract id is read from arg0 twice, for the view-model factory and for the
          // contract id member. The activity also gets a new dispatching injector.
          TimeCharterContractDetailsFieldSetters.setViewModelFactory(instance, new TimeCharterContractDetailsViewModel.TimeCharterContractDetailsViewModelFactory(applicationProvider.get(), TimeCharterStringFactory.provideTimeCharterString(timeCharterIntentReader, arg0), contractApiProvider.get()));
          TimeCharterContractDetailsFieldSetters.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          TimeCharterContractDetailsFieldSetters.setContractId(instance, TimeCharterStringFactory.provideTimeCharterString(timeCharterIntentReader, arg0));
        })
        .put(TimeCharterCounterOfferActivity.class, () -> (TimeCharterCounterOfferActivityInjector.Factory) arg0 -> (TimeCharterCounterOfferActivityInjector) instance -> {
          CounterOfferArgs counterOfferArgs = new CounterOfferArgs();
          // The counter-offer response is read from arg0 twice. The view model is injected
          // directly from CounterOfferFactory, over a factory holding the response, a new
          // repository and the database.
          CounterOfferInjector.injectSession(instance, sessionProvider.get());
          CounterOfferInjector.injectViewModel(instance, CounterOfferFactory.provideCounterOffer(counterOfferArgs, arg0, new TimeCharterCounterOfferViewModel.CounterofferViewModelFactory(applicationProvider.get(), CounterOfferResponseFactory.provideCounterOfferResponse(counterOfferArgs, arg0), timeCharterOfferRepositoryProvider.get(), appDatabaseProvider.get())));
          CounterOfferInjector.injectOffer(instance, CounterOfferResponseFactory.provideCounterOfferResponse(counterOfferArgs, arg0));
        })
        .put(TimeCharterDetailsFragment.class, () -> (TimeCharterDetailsInjector.Factory) arg0 -> (TimeCharterDetailsInjector) instance -> {
          TimeCharterContractArgs timeCharterContractArgs = new TimeCharterContractArgs();
          // The contract is read from arg0 twice, and the PDF file comes from the second read
          // through readContractFile.
          TimeCharterContractFragmentSetters.setFileProviderHelper(instance, attachmentManagerProvider.get());
          TimeCharterContractFragmentSetters.setContract(instance, TimeCharterContractFactory.provideTimeCharterContract(timeCharterContractArgs, arg0));
          TimeCharterContractFragmentSetters.setPdfFile(instance, timeCharterContractArgs.readContractFile(TimeCharterContractFactory.provideTimeCharterContract(timeCharterContractArgs, arg0)));
        })
        .put(TimeCharterOfferInitiationActivity.class, () -> (TimeCharterOfferInitiationActivityInjector.Factory) arg0 -> (TimeCharterOfferInitiationActivityInjector) instance -> {
          OfferInitiationArgs offerInitiationArgs = new OfferInitiationArgs();
          // The vessel is read from arg0 twice. The view model is injected directly, over a
          // factory holding that vessel, two new repositories and the database.
          OfferInitiationInjector.injectSession(instance, sessionProvider.get());
          OfferInitiationInjector.injectViewModel(instance, InitiationOfferFactory.provideInitiationOffer(offerInitiationArgs, arg0, new TimeCharterOfferInitiationViewModel.InitiationViewModelFactory(applicationProvider.get(), InitiationVesselFactory.provideInitiationVessel(offerInitiationArgs, arg0), timeCharterOfferRepositoryProvider.get(), vesselRepositoryProvider.get(), appDatabaseProvider.get())));
          OfferInitiationInjector.injectVessel(instance, InitiationVesselFactory.provideInitiationVessel(offerInitiationArgs, arg0));
        })
        .put(TimeCharterOfferViewerActivity.class, () -> (TimeCharterOfferViewerActivityInjector.Factory) arg0 -> (TimeCharterOfferViewerActivityInjector) instance -> {
          OfferViewerArgs offerViewerArgs = new OfferViewerArgs();
          // The offer id read from arg0 is fixed into the viewer's factory, and the view model is
          // injected directly from ViewerOfferFactory.
          OfferViewerInjector.injectViewModel(instance, ViewerOfferFactory.provideViewerOffer(offerViewerArgs, arg0, new TimeCharterOfferViewerViewModel.ViewModelFactory(applicationProvider.get(), ViewerOfferIdFactory.provideViewerOfferId(offerViewerArgs, arg0), timeCharterOfferRepositoryProvider.get())));
          OfferViewerInjector.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
        })
        .put(VesselDetailsActivity.class, () -> (VesselDetailsActivitySubcomponent.Builder2) arg0 -> (VesselDetailsActivitySubcomponent) instance -> {
          VesselDetailsArgs vesselDetailsArgs = new VesselDetailsArgs();
          // The details and the select-button flag both come from arg0 through one
          // VesselDetailsArgs; a new dispatching injector is set as well.
          VesselDetailsInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          VesselDetailsInjector.injectViewModelFactory(instance, new VesselDetailsViewModel.ViewModelFactory(applicationProvider.get(), VesselActivityDetailsFactory.provideVesselActivityDetails(vesselDetailsArgs, arg0), vesselRepositoryProvider.get()));
          VesselDetailsInjector.injectSelectButtonVisible(instance, vesselDetailsArgs.shouldShowSelectButton(arg0));
        })
        .put(VesselDetailsFragment2.class, () -> (VesselDetailsFragment2Subcomponent.Builder2) arg0 -> (VesselDetailsFragment2Subcomponent) instance -> {
          OpenPositionsArgs openPositionsArgs = new OpenPositionsArgs();
          // The details are read from arg0 twice, for the factory and the details member, and the
          // open-positions flag once.
          DetailsMapInjector.setViewModelFactory(instance, new VesselDetailsViewModel2.Factory(applicationProvider.get(), VesselRatingDetailsFactory.provideVesselRatingDetails(openPositionsArgs, arg0), vesselRepositoryProvider.get(), attachmentManagerProvider.get(), sessionProvider.get()));
          DetailsMapInjector.setSession(instance, sessionProvider.get());
          DetailsMapInjector.setOpenPositionsOnStart(instance, openPositionsArgs.shouldShowOpenPositions(arg0));
          DetailsMapInjector.setDetailsModel(instance, VesselRatingDetailsFactory.provideVesselRatingDetails(openPositionsArgs, arg0));
        })
        .put(VesselDetailsFragment.class, () -> (VesselDetailsFragmentSubcomponent.Builder2) arg0 -> (VesselDetailsFragmentSubcomponent) instance -> {
          DetailsArgs detailsArgs = new DetailsArgs();
          // The flow details are read from arg0 twice, for the details member and for the
          // shared-type vessel view-model factory.
          DetailsSectionInjector.setDetailsModel(instance, VesselFlowDetailsFactory.provideVesselFlowDetails(detailsArgs, arg0));
          DetailsSectionInjector.setSession(instance, sessionProvider.get());
          DetailsSectionInjector.setViewModelFactory(instance, new VesselDetailsViewModel2.Factory(applicationProvider.get(), VesselFlowDetailsFactory.provideVesselFlowDetails(detailsArgs, arg0), vesselRepositoryProvider.get(), attachmentManagerProvider.get(), sessionProvider.get()));
          DetailsSectionInjector.setAttachmentManager(instance, attachmentManagerProvider.get());
        })
        .put(VesselFilterController.class, () -> (VesselFiltersInjector.Factory) arg0 -> (VesselFiltersInjector) instance ->
            VesselFilterInjector.setViewModelFactory(instance, appViewModelFactoryWith(MainDeckVesselMultiFilterViewModel.class, VesselFilterViewModelFactory.create(applicationProvider, deckFilterTemplateApiProvider, VesselFilterTemplatesFactory.create(new VesselFilterArgs(), InstanceFactory.create(arg0))))))
        .put(VesselRatingFragment.class, () -> (VesselRatingFragmentSubcomponent.Builder2) arg0 -> (VesselRatingFragmentSubcomponent) instance -> {
          RatingArgs ratingArgs = new RatingArgs();
          // Like the comments fragment, but it reads through RatingArgs and its history factories
          // and sets no comments field. All fields are assigned directly.
          instance.viewModelFactory = new ShipRatingFragmentViewModel.ViewModelFactory(applicationProvider.get(), vesselRepositoryProvider.get());
          instance.rating = HistoryRatingFactory.provideHistoryRating(ratingArgs, arg0);
          instance.ratingAddition = HistoryRatingAdditionFactory.provideHistoryRatingAddition(ratingArgs, arg0);
          instance.vesselId = HistoryStringFactory.provideVesselId(ratingArgs, arg0);
          instance.session = sessionProvider.get();
        })
        .put(VesselStatusFragment.class, () -> (VesselStatusFragmentSubcomponent.Builder2) arg0 -> (VesselStatusFragmentSubcomponent) instance ->
            DetailsSimpleInjector.setViewModelFactory(instance, new VesselDetailsViewModel2.Factory(applicationProvider.get(), VesselSourceDetailsFactory.provideVesselSourceDetails(new DetailsOverviewArgs(), arg0), vesselRepositoryProvider.get(), attachmentManagerProvider.get(), sessionProvider.get())))
        .put(VoyageContractDetailsActivity.class, () -> (VoyageContractDetailsActivitySubcomponent.Builder2) arg0 -> (VoyageContractDetailsActivitySubcomponent) instance -> {
          VoyageContractIntentReader voyageContractIntentReader = new VoyageContractIntentReader();
          // The contract id is read from arg0 twice, for the view-model factory and for the
          // contract id member.
          VoyageContractDetailsFieldSetters.setViewModelFactory(instance, new VoyageContractDetailsViewModel.Factory(applicationProvider.get(), VoyageContractStringFactory.provideVoyageContractString(voyageContractIntentReader, arg0), contractApiProvider.get()));
          VoyageContractDetailsFieldSetters.setAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          VoyageContractDetailsFieldSetters.setContractId(instance, VoyageContractStringFactory.provideVoyageContractString(voyageContractIntentReader, arg0));
        })
        .put(VoyageContractDetailsArgs.class, () -> (VoyageContractDetailsArgsSubcomponent.Builder2) arg0 -> (VoyageContractDetailsArgsSubcomponent) instance -> {
          VoyageContractArgs voyageContractArgs = new VoyageContractArgs();
          // The key is VoyageContractDetailsArgs itself. Its contract is read from arg0 twice, and
          // the second read gives the PDF file.
          VoyageContractFragmentSetters.setContract(instance, ContractFactory.provideContract(voyageContractArgs, arg0));
          VoyageContractFragmentSetters.setSession(instance, sessionProvider.get());
          VoyageContractFragmentSetters.setFileProviderHelper(instance, attachmentManagerProvider.get());
          VoyageContractFragmentSetters.setPdfFile(instance, voyageContractArgs.readContractFile(ContractFactory.provideContract(voyageContractArgs, arg0)));
        })
        .put(VoyageOfferActivity.class, () -> (VoyageOfferActivitySubcomponent.Builder2) arg0 -> (VoyageOfferActivitySubcomponent) instance -> {
          // A new dispatching injector, the shared view-model factory and the Session.
          VoyageOfferInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
          VoyageOfferInjector.injectViewModelFactory(instance, appViewModelFactoryProvider.get());
          VoyageOfferInjector.injectSession(instance, sessionProvider.get());
        })
        .put(VoyageOfferMainFragment.class, () -> (VoyageOfferMainFragmentSubcomponent.Builder2) arg0 -> (VoyageOfferMainFragmentSubcomponent) instance ->
            VoyageOfferGroupInjector.setViewModelFactory(instance, appViewModelFactoryProvider.get()))
        .put(VoyageOfferViewerActivity.class, () -> (VoyageOfferViewerActivitySubcomponent.Builder2) arg0 -> (VoyageOfferViewerActivitySubcomponent) instance -> {
          // The bid id extracted from arg0 is fixed into the viewer's factory, with a new offer
          // repository.
          VoyageOfferViewerInjector.injectViewModelFactory(instance, new com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerViewModel.ViewModelFactory(applicationProvider.get(), OfferViewerStringProvider.provideOfferViewerString(new BidIdExtractor(), arg0), offerRepositoryProvider.get()));
          VoyageOfferViewerInjector.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
          VoyageOfferViewerInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        })
        .put(VoyageTermsFragment.class, () -> (VoyageTermsFragmentSubcomponent.Builder2) arg0 -> (VoyageTermsFragmentSubcomponent) instance -> {
          VoyageTermsArgs voyageTermsArgs = new VoyageTermsArgs();
          // The view model is injected directly through FixtureItemFactory. setTerms runs last,
          // with a third read of the terms from arg0.
          instance.viewModel = FixtureItemFactory.provideFixtureItem(voyageTermsArgs, arg0, new VoyageTermsViewModel.VoyageTermsViewModelFactory(applicationProvider.get(), voyageTermsArgs.getTerms(arg0), appDatabaseProvider.get()));
          instance.voyageTermsAdapter = FixtureTermsFactory.provideFixtureTerms(voyageTermsArgs, arg0, voyageTermsArgs.getTerms(arg0));
          instance.setTerms(voyageTermsArgs.getTerms(arg0));
        })
        .put(WaitingForApprovalDialog.class, () -> (WaitingForApprovalDialogSubcomponent.Builder2) arg0 -> (WaitingForApprovalDialogSubcomponent) instance ->
            SettingsFieldInjector.injectSession(instance, sessionProvider.get()))
        .put(WhiteListFragment.class, () -> (WhiteListFragmentInjector.Factory) arg0 -> (WhiteListFragmentInjector) instance -> {
          // Same shape as the black list entry, but the adapter comes from a
          // DetailPresenterModule. Both fields are assigned directly.
          instance.viewModelFactory = appViewModelFactoryProvider.get();
          instance.adapter = ListEntryAltFactory.provideDetailPresenter(new DetailPresenterModule(), arg0);
        })
        .build();
  }

  @Override
  public void injectApp(App app) {
    // The App gets a new dispatching injector covering every class keyed in the map, and the
    // cached Session.
    app.androidInjector = dispatchingAndroidInjectorOfObject();
    app.session = sessionProvider.get();
  }

  @Override
  public void injectSyncWorker(SyncWorker syncWorker) {
    // Workers are filled here directly rather than through the dispatching map. The
    // synchronization manager is the one provider here without DoubleCheck, so each worker
    // injection asks its factory again.
    SyncWorker_MembersInjector.injectSession(syncWorker, sessionProvider.get());
    SyncWorker_MembersInjector.injectSharedPreferences(syncWorker, sharedPreferencesProvider.get());
    SyncWorker_MembersInjector.injectChatSyncUtils(syncWorker, chatSyncUtilsProvider.get());
    SyncWorker_MembersInjector.injectSynchronizationManager(syncWorker, synchronizationManagerProvider.get());
  }

  /**
   * Collects the one module that must come from outside; the other two are created in build.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here at once with a NullPointerException, before build is reached.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException when appModule was never set, so a component without an
      // AppModule is never built.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // NetworkModule and DatabaseModule always come from their no-argument constructors, so
      // callers cannot supply their own.
      return new AppComponentImpl(appModule, new NetworkModule(), new DatabaseModule());
    }
  }
}
