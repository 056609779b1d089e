/*
 * Maps each view model class to one instance. get makes that instance by reflection on first use.
 * clear calls onCleared on each instance and then empties the map.
 */
package com.biz.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The view models of one screen, one of each class, made on first use and cleared together.
 */
class ViewModelHolder {
    private final Map<Class<?>, BaseViewModel> viewModels = new HashMap<>();

    boolean contains(Class<?> cls) {
        return viewModels.containsKey(cls);
    }

    @SuppressWarnings("unchecked")
    <VM extends BaseViewModel> VM get(Class<VM> cls) {
        BaseViewModel viewModel = viewModels.get(cls);
        if (viewModel == null) {
            try {
                // This needs an accessible no-argument constructor; otherwise the checked failure
                // is rethrown unchecked, with the class name in the message.
                viewModel = cls.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create " + cls.getName(), e);
            }
            viewModels.put(cls, viewModel);
        }
        return (VM) viewModel;
    }

    void clear() {
        for (BaseViewModel viewModel : viewModels.values()) {
            viewModel.onCleared();
        }
        viewModels.clear();
    }
}
