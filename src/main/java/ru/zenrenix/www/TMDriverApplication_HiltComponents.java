/*
 * Declares the dependency-injection component tree for the app and which modules and injectors
 * belong to each level. SingletonC is the root, with AppModule and the application context, and
 * its two children are ActivityRetainedC and ServiceC. ActivityRetainedC parents ActivityC and
 * ViewModelC, while ActivityC parents FragmentC and ViewC, and FragmentC parents
 * ViewWithFragmentC. Each nested builder module binds a component's Builder to the matching
 * generic builder type. That is how the component managers create child components without knowing
 * these classes. Feature data, domain and presentation modules sit at the activity level, except
 * the category-messages ones, which sit at the fragment level.
 */
package ru.zenrenix.www;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import ru.zenrenix.www.aboutapplication.data.AboutApplicationDataModule;
import ru.zenrenix.www.aboutapplication.domain.AboutApplicationModule;
import ru.zenrenix.www.aboutapplication.presentation.AboutApplicationActivity_GeneratedInjector;
import ru.zenrenix.www.activepoll.data.ActivePollDataModule;
import ru.zenrenix.www.activepoll.domain.ActivePollModule;
import ru.zenrenix.www.activepoll.presentation.ActivePollActivity_GeneratedInjector;
import ru.zenrenix.www.addcategorymessage.data.AddCategoryMessageDataModule;
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageModule;
import ru.zenrenix.www.addcategorymessage.presentation.AddCategoryMessageActivity_GeneratedInjector;
import ru.zenrenix.www.carattribute.data.CarAttributesDataModule;
import ru.zenrenix.www.carattribute.domain.CarAttributesModule;
import ru.zenrenix.www.carattribute.presentation.CarAttributesActivity_GeneratedInjector;
import ru.zenrenix.www.categorymessages.data.CategoryMessagesDataModule;
import ru.zenrenix.www.categorymessages.domain.CategoryMessagesModule;
import ru.zenrenix.www.categorymessages.presentation.CategoryMessagesFragment_GeneratedInjector;
import ru.zenrenix.www.chat.data.ChatDataModule;
import ru.zenrenix.www.chat.domain.ChatModule;
import ru.zenrenix.www.chat.presentation.ChatActivity_GeneratedInjector;
import ru.zenrenix.www.chat.presentation.ChatPresentationModule;
import ru.zenrenix.www.fcm.service.FcmProvider;
import ru.zenrenix.www.fcm.service.FcmService_GeneratedInjector;
import ru.zenrenix.www.fcmmessage.domain.FcmMessageModule;
import ru.zenrenix.www.fcmmessage.presentation.FcmMessageActivity_GeneratedInjector;
import ru.zenrenix.www.headactivity.presentation.HeadActivityPresentationModule;
import ru.zenrenix.www.news.data.NewsDataModule;
import ru.zenrenix.www.news.domain.NewsModule;
import ru.zenrenix.www.news.presentation.NewsActivity_GeneratedInjector;
import ru.zenrenix.www.newsdetail.data.NewsDetailDataModule;
import ru.zenrenix.www.newsdetail.domain.NewsDetailModule;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity_GeneratedInjector;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailPresentationModule;
import ru.zenrenix.www.service.TMServiceModule;
import ru.zenrenix.www.service.TMService_GeneratedInjector;
import ru.zenrenix.www.templatemessages.data.TemplateMessagesDataModule;
import ru.zenrenix.www.templatemessages.domain.TemplateMessagesModule;
import ru.zenrenix.www.templatemessages.presentation.TemplateMessagesActivity_GeneratedInjector;
import ru.zenrenix.www.ui.MainActivity_GeneratedInjector;

/**
 * Only a holder for nested component declarations; the private constructor prevents instances.
 */
public final class TMDriverApplication_HiltComponents {
  private TMDriverApplication_HiltComponents() {
  }

  /**
   * The root component lives as long as the application. Its entry points let the application be
   * injected and let activity-retained and service components be built from it. FcmProvider
   * exposes its declared dependencies to callers holding this component.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements TMDriverApplication_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      FcmProvider {
  }

  /**
   * Survives configuration changes of an activity, so bindings here outlive individual activity
   * instances. The lifecycle module and entry point provide its retained lifecycle, and its
   * builder modules let it create activity and view-model components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements GeneratedComponent,
      ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule, the only way
    // the manager obtains a builder for this component.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One component per activity instance. Most feature modules are installed here, so their
   * bindings are visible to every activity listed below and to their fragment and view children.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          AboutApplicationDataModule.class,
          AboutApplicationModule.class,
          ActivePollDataModule.class,
          ActivePollModule.class,
          AddCategoryMessageDataModule.class,
          AddCategoryMessageModule.class,
          CarAttributesDataModule.class,
          CarAttributesModule.class,
          ChatDataModule.class,
          ChatModule.class,
          ChatPresentationModule.class,
          FcmMessageModule.class,
          HeadActivityPresentationModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          NewsDataModule.class,
          NewsDetailDataModule.class,
          NewsDetailModule.class,
          NewsDetailPresentationModule.class,
          NewsModule.class,
          TemplateMessagesDataModule.class,
          TemplateMessagesModule.class
      }
  )
  public abstract static class ActivityC implements GeneratedComponent, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      AboutApplicationActivity_GeneratedInjector,
      ActivePollActivity_GeneratedInjector,
      AddCategoryMessageActivity_GeneratedInjector,
      CarAttributesActivity_GeneratedInjector,
      ChatActivity_GeneratedInjector,
      FcmMessageActivity_GeneratedInjector,
      NewsActivity_GeneratedInjector,
      NewsDetailActivity_GeneratedInjector,
      TemplateMessagesActivity_GeneratedInjector,
      MainActivity_GeneratedInjector {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * One component per fragment, child of ActivityC, so fragments see activity bindings plus the
   * category-messages modules installed here.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class,
          CategoryMessagesDataModule.class,
          CategoryMessagesModule.class
      }
  )
  public abstract static class FragmentC implements GeneratedComponent, FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      CategoryMessagesFragment_GeneratedInjector {
    // Bound to FragmentComponentBuilder by FragmentCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Scoped to a single ViewModel and created under ActivityRetainedC, so it cannot see activity or
   * fragment bindings; its module feeds the Hilt view-model factory.
   */
  @Subcomponent(
      modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
  )
  public abstract static class ViewModelC implements GeneratedComponent, ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * Bound to ViewModelComponentBuilder by ViewModelCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * For views attached directly to an activity; it installs no modules of its own and inherits
   * activity bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements GeneratedComponent, ViewComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * For views inside a fragment; it inherits fragment and activity bindings and adds none.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements GeneratedComponent, ViewWithFragmentComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of the root, so services see singleton bindings plus TMServiceModule; the FCM and TM
   * services are injected through it.
   */
  @Subcomponent(
      modules = TMServiceModule.class
  )
  public abstract static class ServiceC implements GeneratedComponent, ServiceComponent,
      FcmService_GeneratedInjector,
      TMService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each builder module declares its subcomponent and binds the concrete Builder to Hilt's generic
   * builder interface; removing one leaves that component level unreachable.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, which makes ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed on ActivityRetainedC, so view-model components share the retained scope, not an
   * activity's.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed on ActivityC, making FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, so plain views get activity-level bindings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed on FragmentC, so views inside fragments get fragment-level bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed on SingletonC, so service components hang directly off the application root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
