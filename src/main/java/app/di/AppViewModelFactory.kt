package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Класс для инициализации ViewModel внедрением зависимостей.
 * У тебя есть разные вью модельки под разные фрагменты.
 * Этот класс создает их и передает
 */
@Singleton
class AppViewModelFactory(
    private val creators: MutableMap<Class<out ViewModel>,
    @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact class match is tried first.
        var creator: Provider<out ViewModel>? = creators.get(modelClass)
        if (creator == null) {
            // Ищем провайдер для родительского класса модели
            for ((key, value) in creators) {
                // isAssignableFrom(key) matches a registered subclass of the requested class; when
                // several match, map iteration order decides which one wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // An unregistered class fails here, before any provider is called.
        if (creator == null) {
            throw IllegalArgumentException("Unknown model class: $modelClass")
        }
        try {
            // The cast is unchecked; any exception from the provider is rethrown wrapped in
            // RuntimeException.
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
