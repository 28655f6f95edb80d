/*
 * Builds and hands out the app's dependency graph. A root component lazily creates and caches
 * shared objects: the network client, the database and its DAOs, the user source, work scheduling
 * and routing. Nested components for services, retained activity state, activities, fragments,
 * views and view models add per-owner objects such as controllers, presenters and notification
 * receivers. Creation flows outward: Builder supplies the context module, the root builds service
 * and retained components, a retained component builds activity components, and those build
 * fragment and view components. Cached objects live per component instance, while presenters,
 * models, repositories and controllers are built fresh per request.
 */
package ru.zenrenix.www;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.WorkManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.aboutapplication.data.AboutApplicationRepositoryImpl;
import ru.zenrenix.www.aboutapplication.domain.AboutApplicationModel;
import ru.zenrenix.www.aboutapplication.presentation.AboutApplicationActivity;
import ru.zenrenix.www.aboutapplication.presentation.AboutApplicationActivity_MembersInjector;
import ru.zenrenix.www.aboutapplication.presentation.AboutApplicationPresenter;
import ru.zenrenix.www.activepoll.data.ActivePollRepositoryImpl;
import ru.zenrenix.www.activepoll.data.networksource.ActivePollNetworkSourceImpl;
import ru.zenrenix.www.activepoll.domain.ActivePollModel;
import ru.zenrenix.www.activepoll.presentation.ActivePollActivity;
import ru.zenrenix.www.activepoll.presentation.ActivePollPresenter;
import ru.zenrenix.www.addcategorymessage.data.AddCategoryMessageRepositoryImpl;
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageModel;
import ru.zenrenix.www.addcategorymessage.presentation.AddCategoryMessageActivity;
import ru.zenrenix.www.addcategorymessage.presentation.AddCategoryMessagePresenter;
import ru.zenrenix.www.carattribute.data.CarAttributesRepositoryImpl;
import ru.zenrenix.www.carattribute.data.networksource.CarAttributesNetworkSourceImpl;
import ru.zenrenix.www.carattribute.domain.CarAttributesModel;
import ru.zenrenix.www.carattribute.presentation.CarAttributesActivity;
import ru.zenrenix.www.carattribute.presentation.CarAttributesPresenter;
import ru.zenrenix.www.categorymessages.data.CategoryMessagesRepositoryImpl;
import ru.zenrenix.www.categorymessages.domain.CategoryMessagesModel;
import ru.zenrenix.www.categorymessages.presentation.CategoryMessagesFragment;
import ru.zenrenix.www.categorymessages.presentation.CategoryMessagesPresenter;
import ru.zenrenix.www.chat.data.ChatRepositoryImpl;
import ru.zenrenix.www.chat.data.databasesource.ChatDatabaseSourceImpl;
import ru.zenrenix.www.chat.data.networksource.ChatNetworkSourceImpl;
import ru.zenrenix.www.chat.data.preferencesource.ChatPreferenceSourceImpl;
import ru.zenrenix.www.chat.domain.ChatModel;
import ru.zenrenix.www.chat.domain.ChatModule_Companion_ProvideChatOpponentFactory;
import ru.zenrenix.www.chat.domain.ChatOpponent;
import ru.zenrenix.www.chat.presentation.ChatActivity;
import ru.zenrenix.www.chat.presentation.ChatActivity_MembersInjector;
import ru.zenrenix.www.chat.presentation.ChatMessageReceiver;
import ru.zenrenix.www.chat.presentation.ChatPresentationModule_Companion_ProvideIsCanSendMessageFactory;
import ru.zenrenix.www.chat.presentation.ChatPresentationModule_Companion_ProvideOrderIdFactory;
import ru.zenrenix.www.chat.presentation.ChatPresentationModule_Companion_ProvideParcelableChatOpponentFactory;
import ru.zenrenix.www.chat.presentation.ChatPresenter;
import ru.zenrenix.www.chat.presentation.ParcelableChatOpponent;
import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao;
import ru.zenrenix.www.core.data.database.dao.ClientDao;
import ru.zenrenix.www.core.data.database.dao.DriverDao;
import ru.zenrenix.www.core.data.database.dao.NewsDao;
import ru.zenrenix.www.core.data.database.dao.OperatorDao;
import ru.zenrenix.www.core.data.database.dao.PollTypesDao;
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao;
import ru.zenrenix.www.core.data.database.dao.TableVersionDao;
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao;
import ru.zenrenix.www.core.data.database.dao.UserDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;
import ru.zenrenix.www.core.data.usersource.UserSource;
import ru.zenrenix.www.core.presentation.BaseActivity_MembersInjector;
import ru.zenrenix.www.core.presentation.BaseFragment_MembersInjector;
import ru.zenrenix.www.core.presentation.controller.carattributescontroller.CarAttributesController;
import ru.zenrenix.www.core.presentation.controller.chatcontroller.ChatController;
import ru.zenrenix.www.core.presentation.controller.chatcontroller.ChatControllerIncomingMessageDelegate;
import ru.zenrenix.www.core.presentation.controller.chatcontroller.ChatNetworkControllerOutComingMessageDelegate;
import ru.zenrenix.www.core.presentation.controller.newscontroller.NewsController;
import ru.zenrenix.www.core.presentation.controller.pollscontroller.PollsController;
import ru.zenrenix.www.core.presentation.controller.templatemessagescontroller.TemplateMessagesController;
import ru.zenrenix.www.core.presentation.navigation.RouterMediator;
import ru.zenrenix.www.core.presentation.notification.ChatNotificationReceiver;
import ru.zenrenix.www.core.presentation.notification.FcmNotificationReceiver;
import ru.zenrenix.www.core.presentation.notification.NewsNotificationReceiver;
import ru.zenrenix.www.core.presentation.notification.NotificationDelegate;
import ru.zenrenix.www.core.presentation.notification.NotificationDelegateImpl;
import ru.zenrenix.www.fcm.data.FcmDataModule_Companion_ProvideFcmNetworkApiFactory;
import ru.zenrenix.www.fcm.data.FcmDataModule_Companion_ProvideRetrofitFactory;
import ru.zenrenix.www.fcm.data.FcmRepository;
import ru.zenrenix.www.fcm.data.FcmRepositoryImpl;
import ru.zenrenix.www.fcm.data.network.FcmNetworkApi;
import ru.zenrenix.www.fcm.data.network.FcmNetworkSourceImpl;
import ru.zenrenix.www.fcm.service.FcmService;
import ru.zenrenix.www.fcm.service.FcmService_MembersInjector;
import ru.zenrenix.www.fcmmessage.domain.FcmMessageModel;
import ru.zenrenix.www.fcmmessage.presentation.FcmMessageActivity;
import ru.zenrenix.www.fcmmessage.presentation.FcmMessagePresenter;
import ru.zenrenix.www.headactivity.presentation.HeadActivityPresentationModule_Companion_ProvideContextFactory;
import ru.zenrenix.www.news.data.NewsRepositoryImpl;
import ru.zenrenix.www.news.domain.NewsModel;
import ru.zenrenix.www.news.presentation.IncomingNewsReceiver;
import ru.zenrenix.www.news.presentation.NewsActivity;
import ru.zenrenix.www.news.presentation.NewsActivity_MembersInjector;
import ru.zenrenix.www.news.presentation.NewsPresenter;
import ru.zenrenix.www.newsdetail.data.NewsDetailRepositoryImpl;
import ru.zenrenix.www.newsdetail.domain.NewsDetailModel;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailPresentationModule_Companion_ProvideNewsIdFactory;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailPresenter;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.service.TMServiceModule_Companion_ProvideContextFactory;
import ru.zenrenix.www.service.TMService_MembersInjector;
import ru.zenrenix.www.templatemessages.data.TemplateMessagesRepositoryImpl;
import ru.zenrenix.www.templatemessages.domain.TemplateMessagesModel;
import ru.zenrenix.www.templatemessages.presentation.TemplateMessagesActivity;
import ru.zenrenix.www.templatemessages.presentation.TemplateMessagesPresenter;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.MainActivity_MembersInjector;
import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks;

/**
 * Root component. Every memoized field below is cached once for the lifetime of this object and is
 * shared by all child components created from it.
 */
public final class DaggerTMDriverApplication_HiltComponents_SingletonC extends TMDriverApplication_HiltComponents.SingletonC {
  /**
   * Source of the application Context and Application. The constructor sets it once, and it is
   * read by every accessor that needs a Context.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Each volatile Object field starts as a MemoizedSentinel and is replaced by the built object on
   * first use. The sentinel also serves as that field's own lock. Volatile makes the replaced
   * value visible to other threads without locking.
   */
  private volatile Object retrofitBuilder = new MemoizedSentinel();

  private volatile Object fcmRetrofitRetrofit = new MemoizedSentinel();

  private volatile Object fcmNetworkApi = new MemoizedSentinel();

  private volatile Object myActivityLifecycleCallbacks = new MemoizedSentinel();

  private volatile Object routerMediator = new MemoizedSentinel();

  /**
   * Starts null and is filled with a SwitchingProvider on first request. Holders get a provider,
   * not the value, so they can call get() later and still receive the one cached RouterMediator.
   */
  private volatile Provider<RouterMediator> provideRouterMediatorProvider;

  private volatile Object googleApiAvailability = new MemoizedSentinel();

  private volatile Object appDatabase = new MemoizedSentinel();

  private volatile Object pollTypesDao = new MemoizedSentinel();

  private volatile Object pollVariantsDao = new MemoizedSentinel();

  private volatile Object network = new MemoizedSentinel();

  private volatile Object driverDao = new MemoizedSentinel();

  private volatile Object userDao = new MemoizedSentinel();

  private volatile Object userSource = new MemoizedSentinel();

  private volatile Object chatSystemDao = new MemoizedSentinel();

  private volatile Object chatOperatorDao = new MemoizedSentinel();

  private volatile Object chatDriversDao = new MemoizedSentinel();

  private volatile Object chatDriverDao = new MemoizedSentinel();

  private volatile Object chatClientDao = new MemoizedSentinel();

  private volatile Object newsDao = new MemoizedSentinel();

  private volatile Object templateMessagesDao = new MemoizedSentinel();

  private volatile Object workManager = new MemoizedSentinel();

  private volatile Object operatorDao = new MemoizedSentinel();

  private volatile Object clientDao = new MemoizedSentinel();

  private volatile Object carAttributeValuesDao = new MemoizedSentinel();

  private volatile Object tableVersionDao = new MemoizedSentinel();

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a missing
   * module.
   */
  private DaggerTMDriverApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
  }

  /**
   * Entry point for making the root component: call applicationContextModule(...) and then build()
   * on the result.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Caches one Retrofit.Builder for this component. In this class only fcmRetrofitRetrofit() reads
   * it, so the Fcm Retrofit is built from this shared builder.
   */
  private Retrofit.Builder retrofitBuilder() {
    Object local = retrofitBuilder;
    // Fast path: once the field holds a real object, callers return it without taking any lock.
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel itself, so each cached field has its own lock and building one
      // object never blocks callers of another accessor.
      synchronized (local) {
        // Re-read under the lock. Another thread may have finished building while this one waited;
        // in that case its object is reused and no second instance is made.
        local = retrofitBuilder;
        if (local instanceof MemoizedSentinel) {
          local = NetworkModule_Companion_ProvideBaseRetrofitBuilderFactory.provideBaseRetrofitBuilder();
          // reentrantCheck returns the new object. It throws IllegalStateException if the field
          // already holds a different object, which can happen here only when building this object
          // recursively asked for itself on the same thread.
          retrofitBuilder = DoubleCheck.reentrantCheck(retrofitBuilder, local);
        }
      }
    }
    // The cast holds because the field only ever contains the sentinel or the object stored above,
    // and the sentinel case was replaced before this point.
    return (Retrofit.Builder) local;
  }

  /**
   * Memoized Retrofit for Fcm calls. Building it first forces the shared Retrofit.Builder, so the
   * locks nest in the order this field's lock, then the builder's lock.
   */
  private Retrofit fcmRetrofitRetrofit() {
    Object local = fcmRetrofitRetrofit;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = fcmRetrofitRetrofit;
        if (local instanceof MemoizedSentinel) {
          local = FcmDataModule_Companion_ProvideRetrofitFactory.provideRetrofit(retrofitBuilder());
          fcmRetrofitRetrofit = DoubleCheck.reentrantCheck(fcmRetrofitRetrofit, local);
        }
      }
    }
    return (Retrofit) local;
  }

  /**
   * Memoized Fcm API made from the Fcm Retrofit. The first call builds the whole chain (API,
   * Retrofit, builder), each under its own lock; later calls return the cached API directly.
   */
  private FcmNetworkApi fcmNetworkApi() {
    Object local = fcmNetworkApi;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = fcmNetworkApi;
        if (local instanceof MemoizedSentinel) {
          local = FcmDataModule_Companion_ProvideFcmNetworkApiFactory.provideFcmNetworkApi(fcmRetrofitRetrofit());
          fcmNetworkApi = DoubleCheck.reentrantCheck(fcmNetworkApi, local);
        }
      }
    }
    return (FcmNetworkApi) local;
  }

  /**
   * Not cached: each call wraps the shared API object in a new network source.
   */
  private FcmNetworkSourceImpl fcmNetworkSourceImpl() {
    return new FcmNetworkSourceImpl(fcmNetworkApi());
  }

  /**
   * Also not cached, so getFcmRepository() returns a new repository per call. Every such
   * repository still shares the same API object and the application Context.
   */
  private FcmRepositoryImpl fcmRepositoryImpl() {
    return new FcmRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), fcmNetworkSourceImpl());
  }

  /**
   * Single RouterMediator for this component. Activities and the fragment reach it only through
   * routerMediatorProvider(), so all of them see this one instance.
   */
  private RouterMediator routerMediator() {
    Object local = routerMediator;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = routerMediator;
        if (local instanceof MemoizedSentinel) {
          local = AppModule_Companion_ProvideRouterMediatorFactory.provideRouterMediator();
          routerMediator = DoubleCheck.reentrantCheck(routerMediator, local);
        }
      }
    }
    return (RouterMediator) local;
  }

  /**
   * Creates the provider lazily and without a lock. If two threads race here, each may build its
   * own SwitchingProvider, but both carry id 0 and route to routerMediator(), so callers still
   * share one RouterMediator.
   */
  private Provider<RouterMediator> routerMediatorProvider() {
    Object local = provideRouterMediatorProvider;
    if (local == null) {
      local = new SwitchingProvider<>(0);
      provideRouterMediatorProvider = (Provider<RouterMediator>) local;
    }
    return (Provider<RouterMediator>) local;
  }

  /**
   * Memoized. In this class only AboutApplicationActivity receives it, through its members
   * injector.
   */
  private GoogleApiAvailability googleApiAvailability() {
    Object local = googleApiAvailability;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = googleApiAvailability;
        if (local instanceof MemoizedSentinel) {
          local = AppModule_Companion_ProvideGoogleApiAvailabilityFactory.provideGoogleApiAvailability();
          googleApiAvailability = DoubleCheck.reentrantCheck(googleApiAvailability, local);
        }
      }
    }
    return (GoogleApiAvailability) local;
  }

  /**
   * Memoized database built from the application Context. Every DAO accessor below calls this
   * first, so the first DAO request also creates the database, and all DAOs come from this one
   * object.
   */
  private AppDatabase appDatabase() {
    Object local = appDatabase;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = appDatabase;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          appDatabase = DoubleCheck.reentrantCheck(appDatabase, local);
        }
      }
    }
    return (AppDatabase) local;
  }

  /**
   * Poll-type DAO, shared by PollsController on the service side and ActivePollRepositoryImpl on
   * the activity side. The DAO's lock is held while appDatabase() takes its own, always in that
   * order, since the database never asks for a DAO.
   */
  private PollTypesDao pollTypesDao() {
    Object local = pollTypesDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = pollTypesDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvidePollTypesDaoFactory.providePollTypesDao(appDatabase());
          pollTypesDao = DoubleCheck.reentrantCheck(pollTypesDao, local);
        }
      }
    }
    return (PollTypesDao) local;
  }

  /**
   * Poll-variant DAO, handed alongside pollTypesDao() to the same two consumers, PollsController
   * and ActivePollRepositoryImpl.
   */
  private PollVariantsDao pollVariantsDao() {
    Object local = pollVariantsDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = pollVariantsDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvidePollVariantsDaoFactory.providePollVariantsDao(appDatabase());
          pollVariantsDao = DoubleCheck.reentrantCheck(pollVariantsDao, local);
        }
      }
    }
    return (PollVariantsDao) local;
  }

  /**
   * One Network for the component, built without arguments. TMService, every service controller,
   * and the activities' network sources and repositories all receive this same instance.
   */
  private Network network() {
    Object local = network;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = network;
        if (local instanceof MemoizedSentinel) {
          local = NetworkModule_Companion_ProvideNetworkFactory.provideNetwork();
          network = DoubleCheck.reentrantCheck(network, local);
        }
      }
    }
    return (Network) local;
  }

  /**
   * Driver DAO. It is read by the incoming-chat delegate in the service and by
   * AddCategoryMessageRepositoryImpl in the activity.
   */
  private DriverDao driverDao() {
    Object local = driverDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = driverDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideDriverDaoFactory.provideDriverDao(appDatabase());
          driverDao = DoubleCheck.reentrantCheck(driverDao, local);
        }
      }
    }
    return (DriverDao) local;
  }

  /**
   * User DAO. Its only consumer in this class is userSource(), which wraps it.
   */
  private UserDao userDao() {
    Object local = userDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = userDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideUserDaoFactory.provideUserDao(appDatabase());
          userDao = DoubleCheck.reentrantCheck(userDao, local);
        }
      }
    }
    return (UserDao) local;
  }

  /**
   * Memoized user source over the user DAO. Many controllers and repositories here take it, so all
   * of them see one instance. The first call can build three objects in turn: the user source, the
   * user DAO and the database.
   */
  private UserSource userSource() {
    Object local = userSource;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = userSource;
        if (local instanceof MemoizedSentinel) {
          local = AppModule_Companion_ProvideUserSourceFactory.provideUserSource(userDao());
          userSource = DoubleCheck.reentrantCheck(userSource, local);
        }
      }
    }
    return (UserSource) local;
  }

  /**
   * Chat-system DAO, passed to the incoming delegate, ChatController, ChatDatabaseSourceImpl and
   * CategoryMessagesRepositoryImpl, which therefore share it.
   */
  private ChatSystemDao chatSystemDao() {
    Object local = chatSystemDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = chatSystemDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideChatSystemDaoFactory.provideChatSystemDao(appDatabase());
          chatSystemDao = DoubleCheck.reentrantCheck(chatSystemDao, local);
        }
      }
    }
    return (ChatSystemDao) local;
  }

  /**
   * Chat-operator DAO. It goes to both message delegates, ChatController, the chat database source
   * and the category-messages repository.
   */
  private ChatOperatorDao chatOperatorDao() {
    Object local = chatOperatorDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = chatOperatorDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideChatOperatorDaoFactory.provideChatOperatorDao(appDatabase());
          chatOperatorDao = DoubleCheck.reentrantCheck(chatOperatorDao, local);
        }
      }
    }
    return (ChatOperatorDao) local;
  }

  /**
   * Chat-drivers DAO, a separate type from chatDriverDao(). It is used by the outgoing delegate,
   * ChatController, the chat database source and the category-messages repository, but not by the
   * incoming delegate.
   */
  private ChatDriversDao chatDriversDao() {
    Object local = chatDriversDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = chatDriversDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideChatDriversDaoFactory.provideChatDriversDao(appDatabase());
          chatDriversDao = DoubleCheck.reentrantCheck(chatDriversDao, local);
        }
      }
    }
    return (ChatDriversDao) local;
  }

  /**
   * Chat-driver DAO. It reaches the same five consumers as chatOperatorDao(), including the
   * incoming delegate.
   */
  private ChatDriverDao chatDriverDao() {
    Object local = chatDriverDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = chatDriverDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideChatDriverDaoFactory.provideChatDriverDao(appDatabase());
          chatDriverDao = DoubleCheck.reentrantCheck(chatDriverDao, local);
        }
      }
    }
    return (ChatDriverDao) local;
  }

  /**
   * Chat-client DAO. It is used by both delegates, ChatController and the chat database source,
   * but not by the category-messages repository.
   */
  private ChatClientDao chatClientDao() {
    Object local = chatClientDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = chatClientDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideChatClientDaoFactory.provideChatClientDao(appDatabase());
          chatClientDao = DoubleCheck.reentrantCheck(chatClientDao, local);
        }
      }
    }
    return (ChatClientDao) local;
  }

  /**
   * News DAO, shared by NewsController, NewsRepositoryImpl, NewsDetailRepositoryImpl and
   * CategoryMessagesRepositoryImpl.
   */
  private NewsDao newsDao() {
    Object local = newsDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = newsDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideNewsDaoFactory.provideNewsDao(appDatabase());
          newsDao = DoubleCheck.reentrantCheck(newsDao, local);
        }
      }
    }
    return (NewsDao) local;
  }

  /**
   * Template-messages DAO, shared by TemplateMessagesController in the service and
   * TemplateMessagesRepositoryImpl in the activity.
   */
  private TemplateMessagesDao templateMessagesDao() {
    Object local = templateMessagesDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = templateMessagesDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideTemplateMessagesDaoFactory.provideTemplateMessagesDao(appDatabase());
          templateMessagesDao = DoubleCheck.reentrantCheck(templateMessagesDao, local);
        }
      }
    }
    return (TemplateMessagesDao) local;
  }

  /**
   * Memoized WorkManager obtained with the application Context, never a service or activity
   * Context. In this class only FcmService receives it.
   */
  private WorkManager workManager() {
    Object local = workManager;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = workManager;
        if (local instanceof MemoizedSentinel) {
          local = AppModule_Companion_ProvideWorkManagerFactory.provideWorkManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          workManager = DoubleCheck.reentrantCheck(workManager, local);
        }
      }
    }
    return (WorkManager) local;
  }

  /**
   * Operator DAO, separate from the chat-operator DAO. Only the incoming-chat delegate uses it.
   */
  private OperatorDao operatorDao() {
    Object local = operatorDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = operatorDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideOperatorDaoFactory.provideOperatorDao(appDatabase());
          operatorDao = DoubleCheck.reentrantCheck(operatorDao, local);
        }
      }
    }
    return (OperatorDao) local;
  }

  /**
   * Client DAO. Like operatorDao(), it is consumed only by the incoming-chat delegate.
   */
  private ClientDao clientDao() {
    Object local = clientDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = clientDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideClientDaoFactory.provideClientDao(appDatabase());
          clientDao = DoubleCheck.reentrantCheck(clientDao, local);
        }
      }
    }
    return (ClientDao) local;
  }

  /**
   * Car-attribute-values DAO; the factory method it comes from is named provideCarAttributesDao
   * but returns this type. Only CarAttributesController uses it.
   */
  private CarAttributeValuesDao carAttributeValuesDao() {
    Object local = carAttributeValuesDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = carAttributeValuesDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideCarAttributesDaoFactory.provideCarAttributesDao(appDatabase());
          carAttributeValuesDao = DoubleCheck.reentrantCheck(carAttributeValuesDao, local);
        }
      }
    }
    return (CarAttributeValuesDao) local;
  }

  /**
   * Table-version DAO. Only PollsController uses it, together with the two poll DAOs.
   */
  private TableVersionDao tableVersionDao() {
    Object local = tableVersionDao;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = tableVersionDao;
        if (local instanceof MemoizedSentinel) {
          local = DatabaseModule_Companion_ProvideTableVersionDaoFactory.provideTableVersionDao(appDatabase());
          tableVersionDao = DoubleCheck.reentrantCheck(tableVersionDao, local);
        }
      }
    }
    return (TableVersionDao) local;
  }

  /**
   * Each call returns a new builder, and each build() on that builder returns a new retained
   * component with its own lifecycle cache.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder();
  }

  /**
   * Returns a new builder that must be given a non-null Service before build() succeeds.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  /**
   * Fills the application's injectable fields by delegating to the private injector below.
   */
  @Override
  public void injectTMDriverApplication(TMDriverApplication tmDriverApplication) {
    injectTMDriverApplication2(tmDriverApplication);
  }

  /**
   * Returns a new FcmRepositoryImpl on every call, built over shared network objects; see
   * fcmRepositoryImpl().
   */
  @Override
  public FcmRepository getFcmRepository() {
    return fcmRepositoryImpl();
  }

  /**
   * Memoized callbacks object. The application gets it through injectTMDriverApplication2, and
   * NewsController gets the same instance, so both work with one object.
   */
  @Override
  public MyActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
    Object local = myActivityLifecycleCallbacks;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = myActivityLifecycleCallbacks;
        if (local instanceof MemoizedSentinel) {
          local = AppModule_Companion_ProvideActivityLifecycleCallbacksFactory.provideActivityLifecycleCallbacks();
          myActivityLifecycleCallbacks = DoubleCheck.reentrantCheck(myActivityLifecycleCallbacks, local);
        }
      }
    }
    return (MyActivityLifecycleCallbacks) local;
  }

  /**
   * Stores the shared callbacks object in the application. It returns the instance only for
   * chaining, which CanIgnoreReturnValue lets callers ignore.
   */
  @CanIgnoreReturnValue
  private TMDriverApplication injectTMDriverApplication2(TMDriverApplication instance) {
    TMDriverApplication_MembersInjector.injectActivityLifecycleCallbacks(instance, getActivityLifecycleCallbacks());
    return instance;
  }

  /**
   * Root-level provider that dispatches on an integer id; only id 0 exists here, mapping to
   * routerMediator(). The activity and fragment components declare their own SwitchingProvider
   * classes, where id 0 means AboutApplicationPresenter or CategoryMessagesPresenter instead.
   */
  private final class SwitchingProvider<T> implements Provider<T> {
    private final int id;

    SwitchingProvider(int id) {
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // The id is fixed at construction. Adding a binding needs both a case here and a matching
      // new SwitchingProvider<>(id) call in an accessor.
      switch (id) {
        case 0: // ru.zenrenix.www.core.presentation.navigation.RouterMediator 
        return (T) DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediator();

        // An id without a case means the wiring is out of step, so it fails loudly with an
        // AssertionError carrying that id.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * Collects the Service that a service component is created for.
   */
  private final class ServiceCBuilder implements TMDriverApplication_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      // checkNotNull throws NullPointerException at once on a null Service, rather than deferring
      // the failure to build().
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public TMDriverApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service(...) was never called, so a service component
      // never holds a null Service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(service);
    }
  }

  /**
   * Needs no inputs; every build() yields a fresh retained component.
   */
  private final class ActivityRetainedCBuilder implements TMDriverApplication_HiltComponents.ActivityRetainedC.Builder {
    @Override
    public TMDriverApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl();
    }
  }

  /**
   * Per-service component. It combines the service's own Context with the root's cached DAOs,
   * Network and user source to build the background controllers.
   */
  private final class ServiceCImpl extends TMDriverApplication_HiltComponents.ServiceC {
    private final Service service;

    private ServiceCImpl(Service serviceParam) {
      this.service = serviceParam;
    }

    /**
     * The Context comes from the service through a module factory, not from the application
     * module, so objects built here receive the service's Context.
     */
    private Context context() {
      return TMServiceModule_Companion_ProvideContextFactory.provideContext(service);
    }

    /**
     * New incoming-message delegate per call. Its Context is this service's, and its Network, DAOs
     * and user source are the root's shared instances.
     */
    private ChatControllerIncomingMessageDelegate chatControllerIncomingMessageDelegate(
        ) {
      return new ChatControllerIncomingMessageDelegate(context(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatSystemDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatOperatorDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriverDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatClientDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.operatorDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.driverDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.clientDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource());
    }

    /**
     * New outgoing-message delegate per call. Unlike the incoming one, it needs no Context.
     */
    private ChatNetworkControllerOutComingMessageDelegate chatNetworkControllerOutComingMessageDelegate(
        ) {
      return new ChatNetworkControllerOutComingMessageDelegate(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatOperatorDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriversDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriverDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatClientDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource());
    }

    /**
     * Builds the controller together with fresh delegates. The controller and both delegates
     * receive the same shared DAO and user-source objects, so all three read and write through one
     * set.
     */
    private ChatController chatController() {
      return new ChatController(chatControllerIncomingMessageDelegate(), chatNetworkControllerOutComingMessageDelegate(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatSystemDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatOperatorDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriversDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriverDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatClientDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource());
    }

    /**
     * NewsController gets the service Context, plus the root's callbacks object, which is the same
     * one set on the application.
     */
    private NewsController newsController() {
      return new NewsController(context(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.newsDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.getActivityLifecycleCallbacks());
    }

    /**
     * Fresh controller on each call. It shares Network, the template DAO and the user source with
     * TemplateMessagesRepositoryImpl on the activity side.
     */
    private TemplateMessagesController templateMessagesController() {
      return new TemplateMessagesController(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.templateMessagesDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource());
    }

    /**
     * Fresh controller over the shared Network, the car-attribute-values DAO and the user source.
     */
    private CarAttributesController carAttributesController() {
      return new CarAttributesController(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.carAttributeValuesDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource());
    }

    /**
     * Fresh controller. Unlike the other controllers, it takes no user source, only Network and
     * the three poll-related DAOs.
     */
    private PollsController pollsController() {
      return new PollsController(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.pollTypesDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.tableVersionDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.pollVariantsDao());
    }

    /**
     * Public entry point; delegates to the private injector, which sets the fields.
     */
    @Override
    public void injectFcmService(FcmService fcmService) {
      injectFcmService2(fcmService);
    }

    /**
     * Public entry point for TMService; delegates to injectTMService2.
     */
    @Override
    public void injectTMService(TMService tmService) {
      injectTMService2(tmService);
    }

    /**
     * Sets only the WorkManager field, with the root's memoized instance.
     */
    @CanIgnoreReturnValue
    private FcmService injectFcmService2(FcmService instance) {
      FcmService_MembersInjector.injectWorkManager(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.workManager());
      return instance;
    }

    /**
     * Sets six fields in order. Each controller is built anew for this call, so injecting the same
     * service twice would replace them with new controllers, while Network stays the one shared
     * object.
     */
    @CanIgnoreReturnValue
    private TMService injectTMService2(TMService instance) {
      TMService_MembersInjector.injectNetwork(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.network());
      TMService_MembersInjector.injectChatController(instance, chatController());
      TMService_MembersInjector.injectNewsController(instance, newsController());
      TMService_MembersInjector.injectTemplateMessagesController(instance, templateMessagesController());
      TMService_MembersInjector.injectCarAttributesController(instance, carAttributesController());
      TMService_MembersInjector.injectPollsController(instance, pollsController());
      return instance;
    }
  }

  /**
   * Retained component. It holds only a lazily made lifecycle object and acts as the parent from
   * which activity components are built.
   */
  private final class ActivityRetainedCImpl extends TMDriverApplication_HiltComponents.ActivityRetainedC {
    /**
     * Same sentinel scheme as the root fields, but scoped to this retained component, so each
     * retained component gets its own lifecycle object.
     */
    private volatile Object lifecycle = new MemoizedSentinel();

    private ActivityRetainedCImpl() {
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }

    /**
     * Casts the memoized Object from lifecycle(). The stored value is whatever the lifecycle
     * factory's newInstance() returned on the first call.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycle();
    }

    /**
     * Returns Object rather than a typed value, so the caller must cast.
     */
    private Object lifecycle() {
      Object local = lifecycle;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = lifecycle;
          if (local instanceof MemoizedSentinel) {
            local = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            lifecycle = DoubleCheck.reentrantCheck(lifecycle, local);
          }
        }
      }
      return local;
    }

    /**
     * Builder that requires an Activity before build(); a null activity is rejected in
     * activity(...).
     */
    private final class ActivityCBuilder implements TMDriverApplication_HiltComponents.ActivityC.Builder {
      private Activity activity;

      @Override
      public ActivityCBuilder activity(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public TMDriverApplication_HiltComponents.ActivityC build() {
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityCImpl(activity);
      }
    }

    /**
     * Per-activity component. It creates presenters lazily through providers, plus receivers and a
     * notification delegate tied to the Activity passed in.
     */
    private final class ActivityCImpl extends TMDriverApplication_HiltComponents.ActivityC {
      private final Activity activity;

      /**
       * Provider fields start null and are filled by their accessor on first use. Each holds a
       * SwitchingProvider whose id picks which presenter get() builds.
       */
      private volatile Provider<AboutApplicationPresenter> aboutApplicationPresenterProvider;

      private volatile Provider<ActivePollPresenter> activePollPresenterProvider;

      private volatile Provider<AddCategoryMessagePresenter> addCategoryMessagePresenterProvider;

      private volatile Provider<CarAttributesPresenter> carAttributesPresenterProvider;

      private volatile Provider<ChatPresenter> chatPresenterProvider;

      private volatile Provider<FcmMessagePresenter> fcmMessagePresenterProvider;

      private volatile Provider<NewsPresenter> newsPresenterProvider;

      private volatile Provider<NewsDetailPresenter> newsDetailPresenterProvider;

      private volatile Provider<TemplateMessagesPresenter> templateMessagesPresenterProvider;

      /**
       * Cached per activity component, so the three MainActivity notification receivers all
       * receive this one delegate.
       */
      private volatile Object activityNotificationDelegateNotificationDelegate = new MemoizedSentinel();

      private ActivityCImpl(Activity activityParam) {
        this.activity = activityParam;
      }

      /**
       * Uses id 0 in this component's SwitchingProvider, which maps to
       * aboutApplicationPresenter().
       */
      private Provider<AboutApplicationPresenter> aboutApplicationPresenterProvider() {
        Object local = aboutApplicationPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(0);
          aboutApplicationPresenterProvider = (Provider<AboutApplicationPresenter>) local;
        }
        return (Provider<AboutApplicationPresenter>) local;
      }

      /**
       * Builds a new presenter and model on every get(); the repository is created with no
       * arguments.
       */
      private AboutApplicationPresenter aboutApplicationPresenter() {
        return new AboutApplicationPresenter(aboutApplicationModel());
      }

      private AboutApplicationModel aboutApplicationModel() {
        return new AboutApplicationModel(new AboutApplicationRepositoryImpl());
      }

      /**
       * Uses id 1, which maps to activePollPresenter().
       */
      private Provider<ActivePollPresenter> activePollPresenterProvider() {
        Object local = activePollPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(1);
          activePollPresenterProvider = (Provider<ActivePollPresenter>) local;
        }
        return (Provider<ActivePollPresenter>) local;
      }

      /**
       * Builds the presenter, model, repository and network source fresh; only the DAOs and
       * Network are shared.
       */
      private ActivePollPresenter activePollPresenter() {
        return new ActivePollPresenter(activePollModel());
      }

      private ActivePollModel activePollModel() {
        return new ActivePollModel(activePollRepositoryImpl());
      }

      /**
       * The repository combines local poll data from two shared DAOs with a new network source.
       */
      private ActivePollRepositoryImpl activePollRepositoryImpl() {
        return new ActivePollRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.pollTypesDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.pollVariantsDao(), activePollNetworkSourceImpl());
      }

      private ActivePollNetworkSourceImpl activePollNetworkSourceImpl() {
        return new ActivePollNetworkSourceImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network());
      }

      /**
       * Uses id 2, which maps to addCategoryMessagePresenter().
       */
      private Provider<AddCategoryMessagePresenter> addCategoryMessagePresenterProvider() {
        Object local = addCategoryMessagePresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(2);
          addCategoryMessagePresenterProvider = (Provider<AddCategoryMessagePresenter>) local;
        }
        return (Provider<AddCategoryMessagePresenter>) local;
      }

      private AddCategoryMessagePresenter addCategoryMessagePresenter() {
        return new AddCategoryMessagePresenter(addCategoryMessageModel());
      }

      private AddCategoryMessageModel addCategoryMessageModel() {
        return new AddCategoryMessageModel(addCategoryMessageRepositoryImpl());
      }

      /**
       * This repository reads only the shared driver DAO.
       */
      private AddCategoryMessageRepositoryImpl addCategoryMessageRepositoryImpl() {
        return new AddCategoryMessageRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.driverDao());
      }

      /**
       * Uses id 3, which maps to carAttributesPresenter().
       */
      private Provider<CarAttributesPresenter> carAttributesPresenterProvider() {
        Object local = carAttributesPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(3);
          carAttributesPresenterProvider = (Provider<CarAttributesPresenter>) local;
        }
        return (Provider<CarAttributesPresenter>) local;
      }

      private CarAttributesPresenter carAttributesPresenter() {
        return new CarAttributesPresenter(carAttributesModel());
      }

      private CarAttributesModel carAttributesModel() {
        return new CarAttributesModel(carAttributesRepositoryImpl());
      }

      /**
       * This repository sits over a network source only; no DAO is on this path, unlike the
       * service's CarAttributesController.
       */
      private CarAttributesRepositoryImpl carAttributesRepositoryImpl() {
        return new CarAttributesRepositoryImpl(carAttributesNetworkSourceImpl());
      }

      private CarAttributesNetworkSourceImpl carAttributesNetworkSourceImpl() {
        return new CarAttributesNetworkSourceImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network());
      }

      /**
       * Uses id 4, which maps to chatPresenter().
       */
      private Provider<ChatPresenter> chatPresenterProvider() {
        Object local = chatPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(4);
          chatPresenterProvider = (Provider<ChatPresenter>) local;
        }
        return (Provider<ChatPresenter>) local;
      }

      private ChatPresenter chatPresenter() {
        return new ChatPresenter(chatModel());
      }

      /**
       * Reads three values from the Activity each time it runs (opponent, send flag, order id) and
       * then adds the repository, so a ChatModel gets what the activity factories return at the
       * moment get() is called.
       */
      private ChatModel chatModel() {
        return new ChatModel(chatOpponent(), isCanSendMessageTypeBoolean(), orderIdTypeLong(), chatRepositoryImpl());
      }

      /**
       * Converts the parcelable opponent read from the activity into the ChatOpponent the model
       * takes, through the module factory.
       */
      private ChatOpponent chatOpponent() {
        return ChatModule_Companion_ProvideChatOpponentFactory.provideChatOpponent(parcelableChatOpponent());
      }

      private ParcelableChatOpponent parcelableChatOpponent() {
        return ChatPresentationModule_Companion_ProvideParcelableChatOpponentFactory.provideParcelableChatOpponent(activity);
      }

      /**
       * Primitive boolean read from the activity through the presentation module factory.
       */
      private boolean isCanSendMessageTypeBoolean() {
        return ChatPresentationModule_Companion_ProvideIsCanSendMessageFactory.provideIsCanSendMessage(activity);
      }

      /**
       * Boxed Long, unlike the primitive long news id, so the chat model's order-id parameter
       * admits null.
       */
      private Long orderIdTypeLong() {
        return ChatPresentationModule_Companion_ProvideOrderIdFactory.provideOrderId(activity);
      }

      /**
       * The repository joins four sources: the shared user source, a new preference source, a
       * database source over five chat DAOs, and a network source.
       */
      private ChatRepositoryImpl chatRepositoryImpl() {
        return new ChatRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource(), new ChatPreferenceSourceImpl(), chatDatabaseSourceImpl(), chatNetworkSourceImpl());
      }

      private ChatDatabaseSourceImpl chatDatabaseSourceImpl() {
        return new ChatDatabaseSourceImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatSystemDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatOperatorDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriversDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriverDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatClientDao());
      }

      private ChatNetworkSourceImpl chatNetworkSourceImpl() {
        return new ChatNetworkSourceImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.network());
      }

      /**
       * Uses id 5, which maps to fcmMessagePresenter().
       */
      private Provider<FcmMessagePresenter> fcmMessagePresenterProvider() {
        Object local = fcmMessagePresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(5);
          fcmMessagePresenterProvider = (Provider<FcmMessagePresenter>) local;
        }
        return (Provider<FcmMessagePresenter>) local;
      }

      /**
       * The model takes no dependencies, so nothing shared is touched on this path.
       */
      private FcmMessagePresenter fcmMessagePresenter() {
        return new FcmMessagePresenter(new FcmMessageModel());
      }

      /**
       * Uses id 6, which maps to newsPresenter().
       */
      private Provider<NewsPresenter> newsPresenterProvider() {
        Object local = newsPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(6);
          newsPresenterProvider = (Provider<NewsPresenter>) local;
        }
        return (Provider<NewsPresenter>) local;
      }

      private NewsPresenter newsPresenter() {
        return new NewsPresenter(newsModel());
      }

      private NewsModel newsModel() {
        return new NewsModel(newsRepositoryImpl());
      }

      /**
       * This repository reads the user source and the news DAO. No Network is on this path, unlike
       * the news-detail repository.
       */
      private NewsRepositoryImpl newsRepositoryImpl() {
        return new NewsRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.newsDao());
      }

      /**
       * Uses id 7, which maps to newsDetailPresenter().
       */
      private Provider<NewsDetailPresenter> newsDetailPresenterProvider() {
        Object local = newsDetailPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(7);
          newsDetailPresenterProvider = (Provider<NewsDetailPresenter>) local;
        }
        return (Provider<NewsDetailPresenter>) local;
      }

      private NewsDetailPresenter newsDetailPresenter() {
        return new NewsDetailPresenter(newsDetailModel());
      }

      /**
       * The news id is read from the activity each time a model is built, then paired with a new
       * repository.
       */
      private NewsDetailModel newsDetailModel() {
        return new NewsDetailModel(newsIdTypeLong(), newsDetailRepositoryImpl());
      }

      private long newsIdTypeLong() {
        return NewsDetailPresentationModule_Companion_ProvideNewsIdFactory.provideNewsId(activity);
      }

      private NewsDetailRepositoryImpl newsDetailRepositoryImpl() {
        return new NewsDetailRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.newsDao());
      }

      /**
       * Uses id 8, which maps to templateMessagesPresenter().
       */
      private Provider<TemplateMessagesPresenter> templateMessagesPresenterProvider() {
        Object local = templateMessagesPresenterProvider;
        if (local == null) {
          local = new SwitchingProvider<>(8);
          templateMessagesPresenterProvider = (Provider<TemplateMessagesPresenter>) local;
        }
        return (Provider<TemplateMessagesPresenter>) local;
      }

      private TemplateMessagesPresenter templateMessagesPresenter() {
        return new TemplateMessagesPresenter(templateMessagesModel());
      }

      private TemplateMessagesModel templateMessagesModel() {
        return new TemplateMessagesModel(templateMessagesRepositoryImpl());
      }

      private TemplateMessagesRepositoryImpl templateMessagesRepositoryImpl() {
        return new TemplateMessagesRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.network(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.templateMessagesDao());
      }

      /**
       * The receiver is built with its own call to parcelableChatOpponent(), separate from the
       * presenter's chain.
       */
      private ChatMessageReceiver chatMessageReceiver() {
        return new ChatMessageReceiver(parcelableChatOpponent());
      }

      /**
       * Called only through activityNotificationDelegateNotificationDelegate(), which caches the
       * result for this component.
       */
      private NotificationDelegateImpl notificationDelegateImpl() {
        return new NotificationDelegateImpl(context());
      }

      /**
       * Context taken from the activity through a module factory; it feeds the notification
       * delegate.
       */
      private Context context() {
        return HeadActivityPresentationModule_Companion_ProvideContextFactory.provideContext(activity);
      }

      /**
       * Each notification receiver gets the activity plus the cached delegate.
       */
      private NewsNotificationReceiver newsNotificationReceiver() {
        return new NewsNotificationReceiver(activity, activityNotificationDelegateNotificationDelegate());
      }

      /**
       * Activity-scoped cache of the delegate, using the same double-checked scheme as the root
       * accessors. The first call builds NotificationDelegateImpl with the activity's Context.
       */
      private NotificationDelegate activityNotificationDelegateNotificationDelegate() {
        Object local = activityNotificationDelegateNotificationDelegate;
        if (local instanceof MemoizedSentinel) {
          synchronized (local) {
            local = activityNotificationDelegateNotificationDelegate;
            if (local instanceof MemoizedSentinel) {
              local = notificationDelegateImpl();
              activityNotificationDelegateNotificationDelegate = DoubleCheck.reentrantCheck(activityNotificationDelegateNotificationDelegate, local);
            }
          }
        }
        return (NotificationDelegate) local;
      }

      /**
       * Same pairing as the news receiver: the activity plus the one cached delegate.
       */
      private ChatNotificationReceiver chatNotificationReceiver() {
        return new ChatNotificationReceiver(activity, activityNotificationDelegateNotificationDelegate());
      }

      /**
       * Third receiver sharing that delegate, so MainActivity's three receivers all notify through
       * one object.
       */
      private FcmNotificationReceiver fcmNotificationReceiver() {
        return new FcmNotificationReceiver(activity, activityNotificationDelegateNotificationDelegate());
      }

      /**
       * Builds a new factory on each call from the Application, an empty view-model key set and a
       * new view-model builder. With no keys, no view-model class is listed for creation through
       * this component.
       */
      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(
          ) {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerTMDriverApplication_HiltComponents_SingletonC.this.applicationContextModule), Collections.<String>emptySet(), new ViewModelCBuilder());
      }

      /**
       * Empty, matching the empty map in ViewModelCImpl; the two must stay in step if a view model
       * is ever bound.
       */
      @Override
      public Set<String> getViewModelKeys() {
        return Collections.emptySet();
      }

      @Override
      public ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new ViewModelCBuilder();
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentCBuilder();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        return new ViewCBuilder();
      }

      @Override
      public void injectAboutApplicationActivity(AboutApplicationActivity aboutApplicationActivity) {
        injectAboutApplicationActivity2(aboutApplicationActivity);
      }

      @Override
      public void injectActivePollActivity(ActivePollActivity activePollActivity) {
        injectActivePollActivity2(activePollActivity);
      }

      @Override
      public void injectAddCategoryMessageActivity(
          AddCategoryMessageActivity addCategoryMessageActivity) {
        injectAddCategoryMessageActivity2(addCategoryMessageActivity);
      }

      @Override
      public void injectCarAttributesActivity(CarAttributesActivity carAttributesActivity) {
        injectCarAttributesActivity2(carAttributesActivity);
      }

      @Override
      public void injectChatActivity(ChatActivity chatActivity) {
        injectChatActivity2(chatActivity);
      }

      @Override
      public void injectFcmMessageActivity(FcmMessageActivity fcmMessageActivity) {
        injectFcmMessageActivity2(fcmMessageActivity);
      }

      @Override
      public void injectNewsActivity(NewsActivity newsActivity) {
        injectNewsActivity2(newsActivity);
      }

      @Override
      public void injectNewsDetailActivity(NewsDetailActivity newsDetailActivity) {
        injectNewsDetailActivity2(newsDetailActivity);
      }

      @Override
      public void injectTemplateMessagesActivity(TemplateMessagesActivity templateMessagesActivity) {
        injectTemplateMessagesActivity2(templateMessagesActivity);
      }

      @Override
      public void injectMainActivity(MainActivity mainActivity) {
        injectMainActivity2(mainActivity);
      }

      @CanIgnoreReturnValue
      private AboutApplicationActivity injectAboutApplicationActivity2(
          AboutApplicationActivity instance) {
        // Each BaseActivity subclass gets the router provider and a presenter provider rather than
        // the objects, so presenter creation waits until the activity calls get().
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, aboutApplicationPresenterProvider());
        // Only this activity also receives GoogleApiAvailability, the root's memoized instance.
        AboutApplicationActivity_MembersInjector.injectGoogleApiAvailability(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.googleApiAvailability());
        return instance;
      }

      @CanIgnoreReturnValue
      private ActivePollActivity injectActivePollActivity2(ActivePollActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, activePollPresenterProvider());
        return instance;
      }

      @CanIgnoreReturnValue
      private AddCategoryMessageActivity injectAddCategoryMessageActivity2(
          AddCategoryMessageActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, addCategoryMessagePresenterProvider());
        return instance;
      }

      @CanIgnoreReturnValue
      private CarAttributesActivity injectCarAttributesActivity2(CarAttributesActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, carAttributesPresenterProvider());
        return instance;
      }

      @CanIgnoreReturnValue
      private ChatActivity injectChatActivity2(ChatActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, chatPresenterProvider());
        // The chat activity also gets a ChatMessageReceiver tied to its chat opponent.
        ChatActivity_MembersInjector.injectChatMessageReceiver(instance, chatMessageReceiver());
        return instance;
      }

      @CanIgnoreReturnValue
      private FcmMessageActivity injectFcmMessageActivity2(FcmMessageActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, fcmMessagePresenterProvider());
        return instance;
      }

      @CanIgnoreReturnValue
      private NewsActivity injectNewsActivity2(NewsActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, newsPresenterProvider());
        // A new IncomingNewsReceiver with no dependencies.
        NewsActivity_MembersInjector.injectIncomingNewsReceiver(instance, new IncomingNewsReceiver());
        return instance;
      }

      @CanIgnoreReturnValue
      private NewsDetailActivity injectNewsDetailActivity2(NewsDetailActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, newsDetailPresenterProvider());
        return instance;
      }

      @CanIgnoreReturnValue
      private TemplateMessagesActivity injectTemplateMessagesActivity2(
          TemplateMessagesActivity instance) {
        BaseActivity_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
        BaseActivity_MembersInjector.injectPresenterProvider(instance, templateMessagesPresenterProvider());
        return instance;
      }

      @CanIgnoreReturnValue
      private MainActivity injectMainActivity2(MainActivity instance) {
        // MainActivity gets no router or presenter here, only the three notification receivers,
        // which share one delegate.
        MainActivity_MembersInjector.injectNewsNotificationReceiver(instance, newsNotificationReceiver());
        MainActivity_MembersInjector.injectChatNotificationReceiver(instance, chatNotificationReceiver());
        MainActivity_MembersInjector.injectFcmNotificationReceiver(instance, fcmNotificationReceiver());
        return instance;
      }

      /**
       * Requires a SavedStateHandle, though ViewModelCImpl keeps nothing from it.
       */
      private final class ViewModelCBuilder implements TMDriverApplication_HiltComponents.ViewModelC.Builder {
        private SavedStateHandle savedStateHandle;

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
          this.savedStateHandle = Preconditions.checkNotNull(handle);
          return this;
        }

        @Override
        public TMDriverApplication_HiltComponents.ViewModelC build() {
          Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
          return new ViewModelCImpl(savedStateHandle);
        }
      }

      /**
       * Holds no state. Its map is empty, so it supplies no view model.
       */
      private final class ViewModelCImpl extends TMDriverApplication_HiltComponents.ViewModelC {
        private ViewModelCImpl(SavedStateHandle savedStateHandleParam) {

        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
          return Collections.<String, Provider<ViewModel>>emptyMap();
        }
      }

      /**
       * View builder; the View is checked for null and presence, then ignored by ViewCImpl.
       */
      private final class ViewCBuilder implements TMDriverApplication_HiltComponents.ViewC.Builder {
        private View view;

        @Override
        public ViewCBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public TMDriverApplication_HiltComponents.ViewC build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl(view);
        }
      }

      /**
       * Empty: nothing is bound at view level.
       */
      private final class ViewCImpl extends TMDriverApplication_HiltComponents.ViewC {
        private ViewCImpl(View viewParam) {

        }
      }

      /**
       * Fragment builder; build() fails with IllegalStateException unless a non-null Fragment was
       * set.
       */
      private final class FragmentCBuilder implements TMDriverApplication_HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public TMDriverApplication_HiltComponents.FragmentC build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl(fragment);
        }
      }

      /**
       * Per-fragment component; only CategoryMessagesFragment is injected here.
       */
      private final class FragmentCImpl extends TMDriverApplication_HiltComponents.FragmentC {
        private volatile Provider<CategoryMessagesPresenter> categoryMessagesPresenterProvider;

        private FragmentCImpl(Fragment fragmentParam) {

        }

        /**
         * Uses id 0 in the fragment's own SwitchingProvider, not the activity's, so it maps to
         * categoryMessagesPresenter().
         */
        private Provider<CategoryMessagesPresenter> categoryMessagesPresenterProvider() {
          Object local = categoryMessagesPresenterProvider;
          if (local == null) {
            local = new SwitchingProvider<>(0);
            categoryMessagesPresenterProvider = (Provider<CategoryMessagesPresenter>) local;
          }
          return (Provider<CategoryMessagesPresenter>) local;
        }

        private CategoryMessagesPresenter categoryMessagesPresenter() {
          return new CategoryMessagesPresenter(categoryMessagesModel());
        }

        private CategoryMessagesModel categoryMessagesModel() {
          return new CategoryMessagesModel(categoryMessagesRepositoryImpl());
        }

        /**
         * This repository uses the user source, four chat DAOs (no chat-client DAO) and the news
         * DAO, all shared root instances.
         */
        private CategoryMessagesRepositoryImpl categoryMessagesRepositoryImpl() {
          return new CategoryMessagesRepositoryImpl(DaggerTMDriverApplication_HiltComponents_SingletonC.this.userSource(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatSystemDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatOperatorDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriversDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.chatDriverDao(), DaggerTMDriverApplication_HiltComponents_SingletonC.this.newsDao());
        }

        /**
         * Delegates to the enclosing activity component, so a fragment and its activity use the
         * same view-model setup, though each call makes a new factory object.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(
            ) {
          return ActivityCImpl.this.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          return new ViewWithFragmentCBuilder();
        }

        @Override
        public void injectCategoryMessagesFragment(
            CategoryMessagesFragment categoryMessagesFragment) {
          injectCategoryMessagesFragment2(categoryMessagesFragment);
        }

        @CanIgnoreReturnValue
        private CategoryMessagesFragment injectCategoryMessagesFragment2(
            CategoryMessagesFragment instance) {
          // Same two-provider pattern as the activities, applied through BaseFragment's injector.
          BaseFragment_MembersInjector.injectRouterProvider(instance, DaggerTMDriverApplication_HiltComponents_SingletonC.this.routerMediatorProvider());
          BaseFragment_MembersInjector.injectPresenterProvider(instance, categoryMessagesPresenterProvider());
          return instance;
        }

        /**
         * Builder for views inside a fragment; a View is required but the built component keeps
         * nothing.
         */
        private final class ViewWithFragmentCBuilder implements TMDriverApplication_HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          @Override
          public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
          }

          @Override
          public TMDriverApplication_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(view);
          }
        }

        private final class ViewWithFragmentCImpl extends TMDriverApplication_HiltComponents.ViewWithFragmentC {
          private ViewWithFragmentCImpl(View viewParam) {

          }
        }

        /**
         * Fragment-level dispatcher. Id 0 here builds a new CategoryMessagesPresenter on every
         * get().
         */
        private final class SwitchingProvider<T> implements Provider<T> {
          private final int id;

          SwitchingProvider(int id) {
            this.id = id;
          }

          @SuppressWarnings("unchecked")
          @Override
          public T get() {
            switch (id) {
              case 0: // ru.zenrenix.www.categorymessages.presentation.CategoryMessagesPresenter 
              return (T) categoryMessagesPresenter();

              default: throw new AssertionError(id);
            }
          }
        }
      }

      /**
       * Activity-level dispatcher for ids 0 through 8. Each get() builds a new presenter with its
       * whole chain; for example, id 4 builds a ChatPresenter, a ChatModel, a ChatRepositoryImpl
       * and its three new sources.
       */
      private final class SwitchingProvider<T> implements Provider<T> {
        private final int id;

        SwitchingProvider(int id) {
          this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          switch (id) {
            case 0: // ru.zenrenix.www.aboutapplication.presentation.AboutApplicationPresenter 
            return (T) aboutApplicationPresenter();

            case 1: // ru.zenrenix.www.activepoll.presentation.ActivePollPresenter 
            return (T) activePollPresenter();

            case 2: // ru.zenrenix.www.addcategorymessage.presentation.AddCategoryMessagePresenter 
            return (T) addCategoryMessagePresenter();

            case 3: // ru.zenrenix.www.carattribute.presentation.CarAttributesPresenter 
            return (T) carAttributesPresenter();

            case 4: // ru.zenrenix.www.chat.presentation.ChatPresenter 
            return (T) chatPresenter();

            case 5: // ru.zenrenix.www.fcmmessage.presentation.FcmMessagePresenter 
            return (T) fcmMessagePresenter();

            case 6: // ru.zenrenix.www.news.presentation.NewsPresenter 
            return (T) newsPresenter();

            case 7: // ru.zenrenix.www.newsdetail.presentation.NewsDetailPresenter 
            return (T) newsDetailPresenter();

            case 8: // ru.zenrenix.www.templatemessages.presentation.TemplateMessagesPresenter 
            return (T) templateMessagesPresenter();

            default: throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Root builder; the context module is its only input and is required.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule module) {
      // A null module fails at once with NullPointerException.
      this.applicationContextModule = Preconditions.checkNotNull(module);
      return this;
    }

    public TMDriverApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if applicationContextModule(...) was not called, so the
      // component's module field is never null.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerTMDriverApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }
}
