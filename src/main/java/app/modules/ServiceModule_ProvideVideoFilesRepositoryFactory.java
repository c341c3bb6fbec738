/*
 * Builds the VideoFilesRepository binding: each get() takes a video files remote source from its
 * provider and passes it to the module's provideVideoFilesRepository, which makes the repository.
 * Generated code obtains the factory through create, and the static provide method lets it skip
 * the factory.
 */
package app.modules;

import app.repository.VideoFilesRepository;
import app.video.VideoFilesRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides VideoFilesRepository from ServiceModule.provideVideoFilesRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideVideoFilesRepositoryFactory implements Factory<VideoFilesRepository> {
  private final ServiceModule module;
  private final Provider<VideoFilesRemoteSource> videoFilesRemoteSourceProvider;

  public ServiceModule_ProvideVideoFilesRepositoryFactory(ServiceModule module, Provider<VideoFilesRemoteSource> videoFilesRemoteSourceProvider) {
    this.module = module;
    this.videoFilesRemoteSourceProvider = videoFilesRemoteSourceProvider;
  }

  @Override
  public VideoFilesRepository get() {
    // The remote source is resolved anew on every get(); nothing is cached here.
    return provideVideoFilesRepository(module, videoFilesRemoteSourceProvider.get());
  }

  public static ServiceModule_ProvideVideoFilesRepositoryFactory create(ServiceModule module, Provider<VideoFilesRemoteSource> videoFilesRemoteSourceProvider) {
    return new ServiceModule_ProvideVideoFilesRepositoryFactory(module, videoFilesRemoteSourceProvider);
  }

  public static VideoFilesRepository provideVideoFilesRepository(ServiceModule instance, VideoFilesRemoteSource videoFilesRemoteSource) {
    // A null return from the module throws instead of being provided.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoFilesRepository(videoFilesRemoteSource));
  }
}
