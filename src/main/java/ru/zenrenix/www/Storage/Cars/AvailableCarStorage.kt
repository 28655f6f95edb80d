package ru.zenrenix.www.Storage.Cars

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.R

object AvailableCarStorage {

    var useAvailableCars = false //Булевая переменная определяющая показывать ли окно выбора авто

    /**
     * Subscribes on first access to this object. Results come through the main-thread scheduler,
     * so they land after the later initializers have set availableCars and currentCar to null.
     */
    var availCarsObserver: Disposable? = Network.getInstance().availCarsSubject //Подписка на субджект доступных авто
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                availableCars = it  //Получили список машин

                //Если список доступных авто пустой или null обнуляем текущее авто
                if (availableCars == null || availableCars!!.size == 0)
                    currentCar = null

                //Если авто всего одно, устанавливаем его автоматически, иначе текущее авто обнуляется
                availableCars?.let {
                    // With two or more cars, currentCar is cleared so that the user has to pick
                    // one.
                    currentCar = when (it.size == 1) {
                        true -> it[0]
                        false -> null
                    }
                }

                //Передаем управление процессу смены
                Core.processStartShift()
            },
            {
                // After an error the subscription ends, and later lists from the subject are no
                // longer received.
                availableCars = null
                Core.showToast(R.string.no_available_cars)
            })

    //Список доступных авто
    var availableCars: ArrayList<AvailableCar>? = null

    //Установка текущего авто
    fun setCurrentCar(carId: Int) {
        // Throws if the list is null or no car has this id.
        currentCar = availableCars!!.first{it.id == carId}
    }

    //Надо ли показывать окно выбора списка доступных авто
    fun needShowCarList(): Boolean {
        // True only when selection is enabled, there are at least two cars and none is chosen yet.
        return useAvailableCars && availableCars != null && availableCars!!.size != 0 && currentCar == null && availableCars!!.size > 1
    }

    //Текущее авто
    var currentCar: AvailableCar? = null

    //Название текущего авто: собирается из свойств машины, без авто возвращается пустая строка
    fun getCarName(): String {
        if(currentCar != null) {

            var carName = ""
            if(currentCar!!.model.isNotEmpty()) carName += "${currentCar!!.model} "
            if(currentCar!!.mark.isNotEmpty()) carName += "${currentCar!!.mark} "
            if(currentCar!!.color.isNotEmpty()) carName += "(${currentCar!!.color})"
            // For example, model "A", mark "B", color "red" gives "A B (red)". trim removes the
            // trailing space left when color is empty.
            return carName.trim()
        }

        return ""
    }
}
